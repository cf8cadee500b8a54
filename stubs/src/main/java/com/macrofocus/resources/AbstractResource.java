// Replacement for the maker's com.macrofocus.resources.AbstractResource (no registry serves it).
package com.macrofocus.resources;

/**
 * Key and value pairs, in the shape of java.util.ListResourceBundle's contents.
 */
public abstract class AbstractResource implements Resource {
    protected abstract Object[][] getContents();
}

// Replacement for the maker's com.macrofocus.resources.Resource (no registry serves it).
package com.macrofocus.resources;

public interface Resource {
}

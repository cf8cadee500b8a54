// Replacement for the maker's com.macrofocus.persistence.xom.XomElementFactory (no registry serves it): a bare type.
package com.macrofocus.persistence.xom;

public class XomElementFactory {
}

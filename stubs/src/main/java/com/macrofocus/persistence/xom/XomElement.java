// Replacement for the maker's com.macrofocus.persistence.xom.XomElement (no registry serves it).
package com.macrofocus.persistence.xom;

import nu.xom.Element;

public class XomElement {
    private final Element element;

    public XomElement(Element element) {
        this.element = element;
    }

    /**
     * @return the attribute's value, or null when the element has no such attribute
     */
    public String getAttributeValue(String name) {
        return element.getAttributeValue(name);
    }
}

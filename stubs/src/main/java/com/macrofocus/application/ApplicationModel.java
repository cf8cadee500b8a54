// Replacement for the maker's com.macrofocus.application.ApplicationModel (no registry serves it).
package com.macrofocus.application;

/**
 * An application, known by its name (the element under which .mtm files keep its settings).
 */
public class ApplicationModel {
    private final String name;

    public ApplicationModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

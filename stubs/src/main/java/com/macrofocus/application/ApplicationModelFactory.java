// Replacement for the maker's com.macrofocus.application.ApplicationModelFactory (no registry serves it).
package com.macrofocus.application;

public class ApplicationModelFactory {
    public static final ApplicationModel TREEMAP = new ApplicationModel("TreeMap");
    public static final ApplicationModel TREEMAP_SERVER = new ApplicationModel("TreeMapServer");
}

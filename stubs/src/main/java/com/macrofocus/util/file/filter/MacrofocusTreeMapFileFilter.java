// Replacement for the maker's com.macrofocus.util.file.filter.MacrofocusTreeMapFileFilter (no registry serves it).
package com.macrofocus.util.file.filter;

public class MacrofocusTreeMapFileFilter {
    public boolean accept(String name) {
        return name.toLowerCase().endsWith(".mtm");
    }
}

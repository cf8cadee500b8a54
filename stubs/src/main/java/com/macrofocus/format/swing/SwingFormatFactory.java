// Replacement for the maker's com.macrofocus.format.swing.SwingFormatFactory (no registry serves it): a bare singleton.
package com.macrofocus.format.swing;

public class SwingFormatFactory {
    private static final SwingFormatFactory INSTANCE = new SwingFormatFactory();

    public static SwingFormatFactory getInstance() {
        return INSTANCE;
    }
}

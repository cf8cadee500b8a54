// Replacement for the maker's com.macrofocus.colormap.swing.SwingColorMapFactory (no registry serves it): a bare singleton.
package com.macrofocus.colormap.swing;

public class SwingColorMapFactory {
    private static final SwingColorMapFactory INSTANCE = new SwingColorMapFactory();

    public static SwingColorMapFactory getInstance() {
        return INSTANCE;
    }
}

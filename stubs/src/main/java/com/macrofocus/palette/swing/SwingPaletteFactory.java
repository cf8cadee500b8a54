// Replacement for the maker's com.macrofocus.palette.swing.SwingPaletteFactory (no registry serves it): a bare singleton.
package com.macrofocus.palette.swing;

public class SwingPaletteFactory {
    private static final SwingPaletteFactory INSTANCE = new SwingPaletteFactory();

    public static SwingPaletteFactory getInstance() {
        return INSTANCE;
    }
}

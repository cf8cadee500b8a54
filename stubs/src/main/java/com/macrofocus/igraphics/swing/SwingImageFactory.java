// Replacement for the maker's com.macrofocus.igraphics.swing.SwingImageFactory (no registry serves it): a bare singleton.
package com.macrofocus.igraphics.swing;

public class SwingImageFactory {
    private static final SwingImageFactory INSTANCE = new SwingImageFactory();

    public static SwingImageFactory getInstance() {
        return INSTANCE;
    }
}

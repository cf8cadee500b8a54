// Replacement for the maker's com.macrofocus.crossplatform.swing.SwingFactory (no registry serves it): a bare singleton.
package com.macrofocus.crossplatform.swing;

public class SwingFactory {
    private static final SwingFactory INSTANCE = new SwingFactory();

    public static SwingFactory getInstance() {
        return INSTANCE;
    }
}

// Replacement for the maker's com.macrofocus.docking.vaadin.VaadinDockingFactory (no registry serves it): a bare singleton.
package com.macrofocus.docking.vaadin;

import com.macrofocus.docking.DockingFactory;
import com.vaadin.ui.Component;

public class VaadinDockingFactory implements DockingFactory<Component> {
    private static final VaadinDockingFactory INSTANCE = new VaadinDockingFactory();

    public static VaadinDockingFactory getInstance() {
        return INSTANCE;
    }
}

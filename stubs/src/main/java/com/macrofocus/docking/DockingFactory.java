// Replacement for the maker's com.macrofocus.docking.DockingFactory (no registry serves it): a bare type.
package com.macrofocus.docking;

public interface DockingFactory<C> {
}

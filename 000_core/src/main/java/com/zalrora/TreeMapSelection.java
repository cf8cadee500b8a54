/*
 * Keeps the selected nodes in insertion order without duplicates. Each setter replaces or empties
 * the set and then runs the callback, which the model supplies as its change notification.
 */
package com.zalrora;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The selected nodes; each change runs the model's notification.
 */
public class TreeMapSelection<N> {
    private final Set<N> selected = new LinkedHashSet<>();
    private final Runnable changed;

    TreeMapSelection(Runnable changed) {
        this.changed = changed;
    }

    public void setSelectedIterable(Iterable<N> nodes) {
        selected.clear();
        nodes.forEach(selected::add);
        changed.run();
    }

    public void clearSelection() {
        selected.clear();
        changed.run();
    }

    public boolean isSelected(N node) {
        return selected.contains(node);
    }
}

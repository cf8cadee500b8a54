package com.zalrora;

public interface TreeMapListener {
    void tableModelChanged();

    /**
     * Called when the current root, the selection or a setting changed.
     */
    void treeMapChanged(TreeMapEvent event);
}

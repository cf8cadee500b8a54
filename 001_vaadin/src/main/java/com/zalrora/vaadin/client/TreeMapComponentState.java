package com.zalrora.vaadin.client;

import com.vaadin.shared.AbstractComponentState;

/**
 * Shared state for TreeMapComponent.
 */
public class TreeMapComponentState extends AbstractComponentState {

    private static final long serialVersionUID = -7872960609437044263L;

    /**
     * Pixel size that the client applies to the tree map widget and to both overlay canvases on
     * each state change.
     */
    private int treeMapwidth;
    private int treeMapheight;

    public int getTreeMapwidth() {
        return treeMapwidth;
    }

    public void setTreeMapwidth(int treeMapwidth) {
        this.treeMapwidth = treeMapwidth;
    }

    public int getTreeMapheight() {
        return treeMapheight;
    }

    public void setTreeMapheight(int treeMapheight) {
        this.treeMapheight = treeMapheight;
    }
}

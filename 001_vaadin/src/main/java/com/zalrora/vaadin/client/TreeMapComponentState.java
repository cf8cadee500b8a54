/*
 * Shared state holding the pixel size the tree map is drawn at; the client connector reads both
 * values on each state change to size the image and its canvases.
 */
package com.zalrora.vaadin.client;

import com.vaadin.shared.AbstractComponentState;

/**
 * Shared state for TreeMapComponent.
 */
public class TreeMapComponentState extends AbstractComponentState {

    private static final long serialVersionUID = -7872960609437044263L;

    private int treeMapWidth;
    private int treeMapHeight;

    public int getTreeMapWidth() {
        return treeMapWidth;
    }

    public void setTreeMapWidth(int treeMapWidth) {
        this.treeMapWidth = treeMapWidth;
    }

    public int getTreeMapHeight() {
        return treeMapHeight;
    }

    public void setTreeMapHeight(int treeMapHeight) {
        this.treeMapHeight = treeMapHeight;
    }
}

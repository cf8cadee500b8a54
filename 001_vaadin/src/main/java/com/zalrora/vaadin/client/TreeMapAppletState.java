package com.zalrora.vaadin.client;

import com.vaadin.shared.AbstractComponentState;

/**
 * Shared state for TreeMapApplet: the data file the applet shows, relative to /download/.
 */
public class TreeMapAppletState extends AbstractComponentState {
    private String dataUrl;

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }
}

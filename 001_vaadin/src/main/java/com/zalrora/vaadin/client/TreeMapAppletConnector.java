package com.zalrora.vaadin.client;

import com.zalrora.vaadin.TreeMapApplet;
import com.vaadin.client.communication.StateChangeEvent;
import com.vaadin.client.ui.AbstractComponentConnector;
import com.vaadin.shared.ui.Connect;

/**
 * Connect the widget with the annotation
 */
@Connect(TreeMapApplet.class)
public class TreeMapAppletConnector extends AbstractComponentConnector {
    @Override
    protected void init() {
        super.init();
        // Applied at init and again on every state change. Each call rebuilds the applet markup
        // through setDataUrl.
        getWidget().setDataUrl(getState().getDataUrl());
    }

    @Override
    public void onStateChanged(StateChangeEvent stateChangeEvent) {
        super.onStateChanged(stateChangeEvent);
        getWidget().setDataUrl(getState().getDataUrl());
    }

    // We must implement getState() to cast to correct type
    @Override
    public TreeMapAppletState getState() {
        return (TreeMapAppletState) super.getState();
    }

    // We must implement getWidget() to cast to correct type
    @Override
    public TreeMapAppletWidget getWidget() {
        return (TreeMapAppletWidget) super.getWidget();
    }
}

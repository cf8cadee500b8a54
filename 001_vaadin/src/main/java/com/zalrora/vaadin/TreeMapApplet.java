/*
 * Vaadin component whose only behaviour is to pass the data URL given to its constructor into its
 * shared client state.
 */
package com.zalrora.vaadin;

import com.zalrora.vaadin.client.TreeMapAppletState;
import com.vaadin.ui.AbstractComponent;

@SuppressWarnings("serial")
public class TreeMapApplet extends AbstractComponent {

    public TreeMapApplet(String dataUrl) {
        getState().setDataUrl(dataUrl);
    }

    @Override
    public TreeMapAppletState getState() {
        return (TreeMapAppletState) super.getState();
    }

}

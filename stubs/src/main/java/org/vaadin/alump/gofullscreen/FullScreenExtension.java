// Part of the GoFullScreen replacement (see FullScreenButton): the browser side, fullscreen.js, asks
// for full screen inside the button's own click event.
package org.vaadin.alump.gofullscreen;

import com.vaadin.annotations.JavaScript;
import com.vaadin.server.AbstractJavaScriptExtension;
import com.vaadin.shared.Connector;
import com.vaadin.shared.JavaScriptExtensionState;
import com.vaadin.ui.Button;

@JavaScript("fullscreen.js")
public class FullScreenExtension extends AbstractJavaScriptExtension {

    public static class FullScreenState extends JavaScriptExtensionState {
        /** The component shown full screen; none means the whole page. */
        public Connector target;
    }

    FullScreenExtension(Button button) {
        extend(button);
    }

    @Override
    protected FullScreenState getState() {
        return (FullScreenState) super.getState();
    }
}

// Replacement for the GoFullScreen add-on (org.vaadin.alump.gofullscreen, not served by Maven Central).
// Browsers grant full screen only inside the click's own event, so FullScreenExtension handles the
// click in the browser (fullscreen.js) instead of on the server.
package org.vaadin.alump.gofullscreen;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;

public class FullScreenButton extends Button {
    private final FullScreenExtension extension = new FullScreenExtension(this);

    public void setFullScreenTarget(Component target) {
        extension.getState().target = target;
    }
}

package com.zalrora.vaadin.client;

import com.vaadin.shared.MouseEventDetails;
import com.vaadin.shared.annotations.Delayed;
import com.vaadin.shared.communication.ServerRpc;

/**
 * This interface defines the communication from the client to the server, i.e. the methods here are meant to be called
 * from the client when some event occurs in the widget.
 */
public interface TreeMapComponentServerRpc extends ServerRpc {
    void mouseOut();

    /**
     * time is the client clock at sending. The connector expects it back in showPopup to measure
     * the round trip.
     */
    void mouseMoved(int mouseX, int mouseY, long time);

    /**
     * Queued until the next non-delayed request is sent; if several clicks are queued, only the
     * last one is delivered.
     */
    @Delayed(lastOnly = true)
    void clicked(MouseEventDetails mouseDetails);

    void doubleClicked(MouseEventDetails mouseDetails);

    void resized(int width, int height);
}

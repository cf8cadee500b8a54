/*
 * Server-to-client calls that refresh the tree map image and show or hide its hover popup.
 */
package com.zalrora.vaadin.client;

import com.zalrora.vaadin.shared.Path;
import com.vaadin.shared.communication.ClientRpc;

public interface TreeMapComponentClientRpc extends ClientRpc {
    void refresh();

    void hidePopup();

    void showPopup(int popupX, int popupY, Path geometry, long time);
}

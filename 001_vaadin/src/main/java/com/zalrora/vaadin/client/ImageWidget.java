package com.zalrora.vaadin.client;

import com.google.gwt.user.client.ui.Image;

/**
 * An image whose URL the connector sets.
 */
public class ImageWidget extends Image {
}

package com.zalrora.vaadin.client;

/**
 * The treemap image that the server draws.
 */
public class TreeMapComponentWidget extends ImageWidget {
    private String url;

    @Override
    public void setUrl(String url) {
        this.url = url;
        super.setUrl(url);
    }

    /**
     * Loads the image again; the time in the query keeps the browser from reusing its cached copy.
     */
    public void updateTreeMap() {
        if (url != null) {
            super.setUrl(url + "?" + System.currentTimeMillis());
        }
    }

    public void setDimension(int width, int height) {
        setPixelSize(width, height);
    }
}

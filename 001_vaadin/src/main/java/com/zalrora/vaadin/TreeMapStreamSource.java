/*
 * Renders the treemap view to a PNG at the size stored in the model settings. getStream reads that
 * size and asks createStream for an encoded image. That image is discarded whenever the size
 * changes during rendering or encoding, and the loop retries with the new size. A missing or
 * non-positive size, an error or a timeout yields null instead of a stream.
 */
package com.zalrora.vaadin;

import com.macrofocus.common.geom.Dimension;
import com.objectplanet.image.PngEncoder;
import com.zalrora.TreeMap;
import com.vaadin.server.StreamResource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TreeMapStreamSource implements StreamResource.StreamSource {

    public TreeMapStreamSource(TreeMap treeMap) {
        this.treeMap = treeMap;
    }

    private final TreeMap treeMap;

    @Override
    public InputStream getStream() {
        try {
            long start = System.currentTimeMillis();
            InputStream stream;
            // Retry until the image matches the current dimension, giving up after 30 seconds
            do {
                try {
                    Dimension dimension = treeMap.getModel().getSettings().getDimension();
                    // A missing dimension becomes -1, so the single check below rejects it along
                    // with zero and negative sizes.
                    int width = dimension != null ? dimension.width : -1;
                    int height = dimension != null ? dimension.height : -1;
                    if (dimension != null && width > 0 && height > 0) {
                        // A null result here means the size changed mid-render. The next pass
                        // rereads the dimension and renders again.
                        stream = createStream(dimension.width, dimension.height);
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (System.currentTimeMillis() - start > 30000) {
                    // The timeout is checked after each attempt. The thrown exception is caught by
                    // the outer handler, which returns null.
                    throw new InterruptedException();
                }
            } while (stream == null);
            return stream;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares the requested size with the model three times: before rendering, after getImage and
     * after encoding. Example: asked for 800 x 600 while a resize to 1024 x 768 lands during
     * encoding, the last check fails and null is returned, so getStream retries at 1024 x 768.
     */
    private InputStream createStream(int width, int height) throws IOException {
        if (width != treeMap.getModel().getSettings().getDimension().width || height != treeMap.getModel().getSettings().getDimension().height) {
            TreeMapComponent.log("Mismatch " + width + " x " + height + " (" + treeMap.getModel().getSettings().getDimension().width + " x " + treeMap.getModel().getSettings().getDimension().height + ")");
            return null;
        }
        BufferedImage b = treeMap.getView().getImage();

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        if (width != treeMap.getModel().getSettings().getDimension().width || height != treeMap.getModel().getSettings().getDimension().height) {
            TreeMapComponent.log("Mismatch " + width + " x " + height + " (" + treeMap.getModel().getSettings().getDimension().width + " x " + treeMap.getModel().getSettings().getDimension().height + ")");
            return null;
        }

        long now = System.currentTimeMillis();
        PngEncoder encoder = new PngEncoder();
        encoder.encode(b, os);
        TreeMapComponent.log("Encoded PNG in " + (System.currentTimeMillis() - now) + " ms for image size " + b.getWidth() + "x" + b.getHeight());

        ByteArrayInputStream stream = new ByteArrayInputStream(os.toByteArray());
        if (width != treeMap.getModel().getSettings().getDimension().width || height != treeMap.getModel().getSettings().getDimension().height) {
            TreeMapComponent.log("Mismatch " + width + " x " + height + " (" + treeMap.getModel().getSettings().getDimension().width + " x " + treeMap.getModel().getSettings().getDimension().height + ")");
            return null;
        }
        return stream;
    }

}

/*
 * Encodes the view's tooltip image for the node the tooltip currently holds as a PNG stream,
 * returning null when there is no image or encoding fails.
 */
package com.zalrora.vaadin;

import com.objectplanet.image.PngEncoder;
import com.zalrora.TreeMap;
import com.vaadin.server.StreamResource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class TreeMapTooltipStreamSource implements StreamResource.StreamSource {

    public TreeMapTooltipStreamSource(TreeMap treeMap) {
        this.treeMap = treeMap;
    }

    private final TreeMap treeMap;

    @Override
    public InputStream getStream() {
        // The tooltip node is the one mouseMoved last set on the Swing thread, so the image
        // follows the latest hovered node.
        BufferedImage b = treeMap.getView().getToolTipImage(treeMap.getView().getToolTip().getNode());
        if (b != null) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PngEncoder encoder = new PngEncoder();
                encoder.setColorType(6);
                encoder.encode(b, os);
                return new ByteArrayInputStream(os.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    private static final boolean DEBUG = false;

}

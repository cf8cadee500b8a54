/*
 * Renders a tree map's colour legend to a PNG stream for a server resource. getLegendImage builds
 * a panel off screen in three steps, each run on the Swing event thread and awaited: a colour
 * scale for the model's colour field on top, then a textual legend below, then sizing and layout
 * to a 300-pixel width. It then paints the panel into an ARGB image, and getStream encodes that
 * image as PNG. A failure at any step yields null.
 */
package com.zalrora.webapp.ssr;

import com.macrofocus.colormap.swing.ColormapView;
import com.objectplanet.image.PngEncoder;
import com.zalrora.TreeMap;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import com.zalrora.swing.legend.TextualLegend;
import com.vaadin.server.StreamResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TreeMapLegendStreamSource implements StreamResource.StreamSource {

    /**
     * The tree map whose model supplies the colour field, colour map and legend text.
     */
    private final TreeMap treeMap;
    static final private boolean DEBUG = false;

    public TreeMapLegendStreamSource(TreeMap treeMap) {
        this.treeMap = treeMap;
    }

    /**
     * Returns null when no image could be made or encoding fails; otherwise the whole PNG is held
     * in memory as a byte array.
     */
    public InputStream getStream() {
        BufferedImage b = getLegendImage();
        if (b != null) {

            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PngEncoder encoder = new PngEncoder();
                // Colour type 6 is PNG truecolour with alpha, which matches the ARGB image, so
                // transparent pixels stay transparent.
                encoder.setColorType(6);
                encoder.encode(b, os);

                return new ByteArrayInputStream(os.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Synchronized, so calls on one instance run one at a time.
     */
    public synchronized BufferedImage getLegendImage() {

        final JPanel legend = new JPanel();
        try {
            // Swing components are built and changed on the event thread; invokeAndWait blocks
            // this thread until the block has run there.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    legend.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                    legend.setLayout(new BorderLayout());
                    final ColormapView colormapView = new ColormapView(false);
                    // BorderLayout constraints are NORTH, EAST, SOUTH, WEST, and CENTER
                    legend.add(colormapView, BorderLayout.NORTH);
                    final TreeMapModel model = treeMap.getModel();
                    final TreeMapField colorTreeMapField = model.getSettings().getColorTreeMapField();
                    // The scale spans the colour field's numeric minimum to maximum, and its
                    // values use that field's own format.
                    colormapView.setColorMap(
                            model.getColorMap(colorTreeMapField),
                            model.getNumericMin(colorTreeMapField),
                            model.getNumericMax(colorTreeMapField),
                            model.getSettings().getFieldSettings(colorTreeMapField).getFormat());
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }

        final TextualLegend textualLegend = new TextualLegend(false);
        textualLegend.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));


        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Component 0 is the colour scale added in the first step; it gets a fixed 300
                    // by 50 size before the text legend joins below it.
                    Component c = legend.getComponent(0);
                    c.setSize(new Dimension(300, 50));
                    legend.add(textualLegend, BorderLayout.SOUTH);
                    textualLegend.updateTextualLegend(treeMap.getModel());
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }

        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Height comes from the panel's preferred size once both children are in; e.g.
                    // a preferred height of 180 gives a 300 by 180 panel.
                    textualLegend.setSize(new Dimension(300, 100));
                    Dimension d = legend.getPreferredSize();
                    legend.setSize(new Dimension(300, d.height));

                    textualLegend.doLayout();
                    legend.doLayout();
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }

        // BufferedImage throws for a zero width or height, so an empty layout returns null
        // instead.
        if (legend.getWidth() > 0 && legend.getHeight() > 0) {

            BufferedImage b = new BufferedImage(legend.getWidth(), legend.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = b.createGraphics();


            g.setColor(Color.black);
            g.setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            try {
                Runnable paint = new Runnable() {
                    @Override
                    public void run() {
                        legend.print(g);
                    }
                };
                // Runs directly when already on the event thread, where invokeAndWait is not
                // allowed.
                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeAndWait(paint);
                } else {
                    paint.run();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            }

            g.dispose();

            return b;
        } else {
            return null;
        }
    }
}

/*
 * Renders a Swing component into an RGB image without showing it on screen.
 */
package com.zalrora.webapp.ssr;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Paints Swing components off-screen.
 */
public class ComponentPainter {
    /**
     * @return the component painted at its preferred size
     */
    public static BufferedImage paintComponent(JComponent component) {
        // The preferred size must have a positive width and height, or the BufferedImage
        // constructor throws.
        Dimension size = component.getPreferredSize();
        component.setSize(size);
        // A component that is never shown has no size or layout of its own, so both are set before
        // printing.
        component.doLayout();
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        component.print(g);
        g.dispose();
        return image;
    }
}

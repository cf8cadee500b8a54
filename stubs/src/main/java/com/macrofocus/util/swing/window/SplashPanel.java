// Replacement for the maker's com.macrofocus.util.swing.window.SplashPanel (no registry serves it).
package com.macrofocus.util.swing.window;

import com.macrofocus.application.ApplicationModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Paints the splash image with the copyright line along its bottom edge.
 */
public class SplashPanel extends JPanel {
    private final Image image;
    private final String copyright;

    public SplashPanel(URL image, ApplicationModel applicationModel, boolean showVersion, String copyright) {
        this.image = new ImageIcon(image).getImage();
        this.copyright = copyright;
        setPreferredSize(new Dimension(this.image.getWidth(null), this.image.getHeight(null)));
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.drawImage(image, 0, 0, this);
        g.setColor(Color.darkGray);
        g.drawString(copyright, 10, getHeight() - 10);
    }
}

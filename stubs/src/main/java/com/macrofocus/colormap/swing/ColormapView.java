// Replacement for the maker's com.macrofocus.colormap.swing.ColormapView (no registry serves it).
package com.macrofocus.colormap.swing;

import com.macrofocus.colormap.ColorMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.Format;

import javax.swing.JComponent;

/**
 * A horizontal color bar from min to max, with the two bounds written below it.
 */
public class ColormapView extends JComponent {
    private ColorMap colorMap;
    private Number min;
    private Number max;
    private Format format;

    public ColormapView(boolean interactive) {
        setPreferredSize(new Dimension(300, 50));
    }

    public void setColorMap(ColorMap colorMap, Number min, Number max, Format format) {
        this.colorMap = colorMap;
        this.min = min;
        this.max = max;
        this.format = format;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (colorMap == null || min == null || max == null) {
            return;
        }
        int width = getWidth();
        for (int x = 0; x < width; x++) {
            g.setColor(colorMap.getColor(min.doubleValue() + (max.doubleValue() - min.doubleValue()) * x / Math.max(1, width - 1)));
            g.drawLine(x, 0, x, 24);
        }
        g.setColor(Color.black);
        String high = format.format(max);
        g.drawString(format.format(min), 0, 40);
        g.drawString(high, width - g.getFontMetrics().stringWidth(high), 40);
    }
}

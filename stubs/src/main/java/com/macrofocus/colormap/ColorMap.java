// Replacement for the maker's com.macrofocus.colormap.ColorMap (no registry serves it).
package com.macrofocus.colormap;

import java.awt.Color;

/**
 * Maps numbers from min to max onto a red, grey, green scale; anything else is light grey.
 */
public class ColorMap {
    private static final Color[] SCALE = {new Color(0xD7301F), new Color(0x707070), new Color(0x1A9850)};
    private final double min;
    private final double max;

    public ColorMap(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public Color getColor(Object value) {
        if (!(value instanceof Number)) {
            return Color.lightGray;
        }
        double f = max > min ? Math.max(0, Math.min(1, (((Number) value).doubleValue() - min) / (max - min))) : 0.5;
        int i = f < 0.5 ? 0 : 1;
        double t = f < 0.5 ? f * 2 : f * 2 - 1;
        Color a = SCALE[i], b = SCALE[i + 1];
        return new Color((int) Math.round(a.getRed() + t * (b.getRed() - a.getRed())),
                (int) Math.round(a.getGreen() + t * (b.getGreen() - a.getGreen())),
                (int) Math.round(a.getBlue() + t * (b.getBlue() - a.getBlue())));
    }
}

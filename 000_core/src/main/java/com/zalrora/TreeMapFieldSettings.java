/*
 * Display settings for fields: a shared number format and a group border thickness, where changing
 * the thickness runs the callback its owner supplied.
 */
package com.zalrora;

import java.text.DecimalFormat;
import java.text.Format;

public class TreeMapFieldSettings {
    /**
     * Groups thousands and keeps at most two decimals, so 1234.5 shows as 1,234.5 in an English
     * locale.
     */
    private final Format format = new DecimalFormat("#,##0.##");
    private final Runnable changed;
    private double borderThickness = 2;

    TreeMapFieldSettings(Runnable changed) {
        this.changed = changed;
    }

    public Format getFormat() {
        return format;
    }

    public double getBorderThickness() {
        return borderThickness;
    }

    /**
     * @param borderThickness the inset, in pixels, of a group's children from its edges
     */
    public void setBorderThickness(double borderThickness) {
        this.borderThickness = borderThickness;
        changed.run();
    }
}

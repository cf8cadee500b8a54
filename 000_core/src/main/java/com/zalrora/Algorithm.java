/*
 * Splits a rectangle among children in proportion to their sizes and returns the rectangles
 * indexed like the input sizes. Squarified sorts by size and packs rows along the shorter free
 * side, cutting each row off the free area. SliceAndDice keeps the given order and cuts strips in
 * a direction chosen by the depth.
 */
package com.zalrora;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Divides a rectangle among children in proportion to their sizes.
 */
public enum Algorithm {
    /**
     * Rows of children, largest first, each row along the shorter side, kept as square as it can be.
     */
    Squarified {
        @Override
        public Rectangle2D[] layout(double[] sizes, Rectangle2D bounds, int depth) {
            Rectangle2D[] result = new Rectangle2D[sizes.length];
            // Holds indices sorted by descending size; the sort is stable, so equal sizes keep
            // their input order, and result is filled through these indices so it stays in input
            // order.
            Integer[] order = new Integer[sizes.length];
            Arrays.setAll(order, i -> i);
            Arrays.sort(order, Comparator.comparingDouble(i -> -sizes[i]));
            double total = Arrays.stream(sizes).sum();
            // Converts a size into an area in pixels; with a zero total every child gets zero
            // area.
            double scale = total > 0 ? bounds.getWidth() * bounds.getHeight() / total : 0;
            double x = bounds.getX(), y = bounds.getY(), w = bounds.getWidth(), h = bounds.getHeight();
            int start = 0;
            while (start < order.length) {
                double side = Math.min(w, h);
                double rowArea = 0;
                double worst = Double.MAX_VALUE;
                int end = start;
                // Grows the row while adding the next child does not worsen its worst aspect
                // ratio, and always takes a row's first child. Example: sizes 2, 1, 1 in a 2 by 2
                // square give ratios 2 then 2.25, so 2 fills a 1 by 2 column and the two 1s become
                // 1 by 1 squares.
                while (end < order.length) {
                    double area = rowArea + sizes[order[end]] * scale;
                    double largest = sizes[order[start]] * scale;
                    double smallest = sizes[order[end]] * scale;
                    double ratio = Math.max(side * side * largest / (area * area), area * area / (side * side * smallest));
                    // The negated test also ends the row on a NaN ratio, as zero-area children
                    // give, so each trailing zero size gets a row of zero thickness.
                    if (end > start && !(ratio <= worst)) {
                        break;
                    }
                    worst = ratio;
                    rowArea = area;
                    end++;
                }
                double thickness = side > 0 ? rowArea / side : 0;
                double offset = 0;
                for (int k = start; k < end; k++) {
                    double length = thickness > 0 ? sizes[order[k]] * scale / thickness : 0;
                    // A wide free area gets a column at its left, stacked downward; a tall one
                    // gets a row at its top, placed rightward.
                    result[order[k]] = w >= h ? new Rectangle2D.Double(x, y + offset, thickness, length)
                            : new Rectangle2D.Double(x + offset, y, length, thickness);
                    offset += length;
                }
                if (w >= h) {
                    x += thickness;
                    w -= thickness;
                } else {
                    y += thickness;
                    h -= thickness;
                }
                start = end;
            }
            return result;
        }
    },
    /**
     * Strips in the children's order, across the width at even depths and down the height at odd ones.
     */
    SliceAndDice {
        @Override
        public Rectangle2D[] layout(double[] sizes, Rectangle2D bounds, int depth) {
            Rectangle2D[] result = new Rectangle2D[sizes.length];
            double total = Arrays.stream(sizes).sum();
            double offset = 0;
            for (int i = 0; i < sizes.length; i++) {
                double fraction = total > 0 ? sizes[i] / total : 0;
                // Even depths place strips across the width and odd depths stack them down the
                // height; sizes 1 and 3 over width 8 span x 0 to 2 and 2 to 8.
                result[i] = depth % 2 == 0
                        ? new Rectangle2D.Double(bounds.getX() + offset * bounds.getWidth(), bounds.getY(), fraction * bounds.getWidth(), bounds.getHeight())
                        : new Rectangle2D.Double(bounds.getX(), bounds.getY() + offset * bounds.getHeight(), bounds.getWidth(), fraction * bounds.getHeight());
                offset += fraction;
            }
            return result;
        }
    };

    /**
     * @param depth the depth of the node whose children are laid out
     * @return the children's rectangles, in the order of sizes
     */
    public abstract Rectangle2D[] layout(double[] sizes, Rectangle2D bounds, int depth);
}

package com.zalrora;

import com.macrofocus.common.geom.Dimension;
import com.macrofocus.geom.Point;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * The node that the tooltip shows, and where the tooltip goes.
 */
public class TreeMapToolTip<N> {
    private final TreeMapView<N> view;
    private N node;

    TreeMapToolTip(TreeMapView<N> view) {
        this.view = view;
    }

    public N getNode() {
        return node;
    }

    public void setNode(N node) {
        this.node = node;
    }

    /**
     * @return the center of the node's rectangle, moved so that the tooltip image fits in the
     * dimension; null without a drawn node
     */
    public Point getPreferredLocation() {
        Rectangle2D r = node != null ? view.getLayout().get(node) : null;
        if (r == null) {
            return null;
        }
        BufferedImage image = view.getToolTipImage(node);
        Dimension d = view.getDimension();
        int x = (int) Math.max(0, Math.min(r.getCenterX(), d.width - image.getWidth()));
        int y = (int) Math.max(0, Math.min(r.getCenterY(), d.height - image.getHeight()));
        return new Point(x, y);
    }
}

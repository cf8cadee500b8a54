/*
 * Turns the model's current subtree into rectangles and paints them into an image that its Swing
 * component shows. The layout is built lazily: any model notification drops it and repaints, and
 * the next getLayout call lays out the current root over the dimension and recomputes the color
 * map. Depth, color, hit-test and shape queries first force that layout.
 */
package com.zalrora;

import com.macrofocus.colormap.ColorMap;
import com.macrofocus.common.geom.Dimension;
import com.macrofocus.geom.Point;
import com.macrofocus.geom.Point2D;
import com.macrofocus.geom.Shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Lays out the current root's subtree in the settings' dimension and draws it. Groups are inset by
 * the border thickness and have a header for their label. The layout is made again after each change
 * of the model.
 *
 * @param <N> the type of the node objects
 */
public class TreeMapView<N> {
    /** The size used while the settings have none. */
    public static final Dimension DEFAULT_DIMENSION = new Dimension(800, 600);
    /**
     * Height in pixels of a group's label strip; it also decides whether a group has room for one.
     */
    private static final int HEADER = 14;
    private static final Font FONT = new Font("Tahoma", Font.PLAIN, 11);

    private final TreeMapModel<N, ?, ?, Color, ?> model;
    private final TreeMapToolTip<N> toolTip = new TreeMapToolTip<>(this);
    private final JComponent nativeComponent = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            // Paints a freshly rendered image at the origin, sized by the settings' dimension
            // rather than by the component.
            g.drawImage(getImage(), 0, 0, null);
        }
    };
    private Map<N, Rectangle2D> layout;
    private Map<N, Integer> depths;
    private ColorMap colorMap;

    public TreeMapView(TreeMapModel<N, ?, ?, Color, ?> model) {
        this.model = model;
        model.addListener(new TreeMapListener() {
            @Override
            public void tableModelChanged() {
                invalidate();
            }

            @Override
            public void treeMapChanged(TreeMapEvent event) {
                invalidate();
            }
        });
    }

    /**
     * Only drops the layout, which is rebuilt on next use; the repaint then draws from the new
     * one.
     */
    private synchronized void invalidate() {
        layout = null;
        nativeComponent.repaint();
    }

    public Dimension getDimension() {
        Dimension dimension = model.getSettings().getDimension();
        return dimension != null ? dimension : DEFAULT_DIMENSION;
    }

    /**
     * @return the rectangle of the current root (the whole dimension) and of each node below it,
     * parents before their children
     */
    public synchronized Map<N, Rectangle2D> getLayout() {
        if (layout == null) {
            layout = new LinkedHashMap<>();
            depths = new LinkedHashMap<>();
            // The color range is refreshed with every layout, so it follows changes of the color
            // setting.
            colorMap = model.getColorMap(model.getSettings().getColorTreeMapField());
            Dimension d = getDimension();
            // The current root fills the whole dimension at depth 0, without border or header.
            layout(model.getCurrentRoot(), new Rectangle2D.Double(0, 0, d.width, d.height), 0);
        }
        return layout;
    }

    private void layout(N node, Rectangle2D bounds, int depth) {
        layout.put(node, bounds);
        depths.put(node, depth);
        Rectangle2D inner = bounds;
        // Only groups below the current root are inset; leaves keep their whole rectangle.
        if (depth > 0 && !model.hasNoChildren(node)) {
            double border = model.getSettings().getDefaultFieldSettings().getBorderThickness();
            // A header is added only if the height left after both borders exceeds twice HEADER:
            // with border 2, height 40 leaves 36, over 28, so the children get height 22, while
            // height 30 leaves 26 and gets no header.
            double header = bounds.getHeight() - 2 * border > 2 * HEADER ? HEADER : 0;
            // Sizes are clamped at zero, so a small group yields empty rather than negative inner
            // rectangles.
            inner = new Rectangle2D.Double(bounds.getX() + border, bounds.getY() + border + header,
                    Math.max(0, bounds.getWidth() - 2 * border), Math.max(0, bounds.getHeight() - 2 * border - header));
        }
        List<N> children = new ArrayList<>();
        model.getChildren(node).forEach(children::add);
        double[] sizes = children.stream().mapToDouble(model::getSize).toArray();
        // Passing the parent's depth lets SliceAndDice alternate direction per level; a leaf has
        // no sizes and gets an empty array.
        Rectangle2D[] rectangles = model.getSettings().getAlgorithm().layout(sizes, inner, depth);
        for (int i = 0; i < children.size(); i++) {
            layout(children.get(i), rectangles[i], depth + 1);
        }
    }

    /**
     * @return the depth of a laid out node: 0 for the current root
     */
    public synchronized int getDepth(N node) {
        getLayout();
        // A node outside the layout has no depth, and unboxing null throws NullPointerException.
        return depths.get(node);
    }

    public synchronized Color getColor(N node) {
        // Forces the layout so that colorMap is set; a group's value is the model's weighted mean
        // over its leaves.
        getLayout();
        TreeMapField field = model.getSettings().getColorTreeMapField();
        return colorMap.getColor(field != null ? model.getValueAt(node, field.getName()) : null);
    }

    public BufferedImage getImage() {
        Dimension d = getDimension();
        BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, d.width, d.height);
        g.setFont(FONT);
        boolean cushion = model.getSettings().getRendering() == Rendering.Cushion;
        List<Rectangle2D> selected = new ArrayList<>();
        // Parents come before children in the layout, so children paint over their group, which
        // stays visible in its border and header.
        for (Map.Entry<N, Rectangle2D> entry : getLayout().entrySet()) {
            N node = entry.getKey();
            Rectangle2D r = entry.getValue();
            Color color = getColor(node);
            boolean leaf = model.hasNoChildren(node);
            if (!leaf) {
                // Groups are darkened twice to set them apart from their leaves.
                color = color.darker().darker();
            }
            // Cushion shading runs from a brighter top-left to a darker bottom-right corner and
            // applies only to leaves.
            g.setPaint(cushion && leaf ? new GradientPaint((float) r.getX(), (float) r.getY(), color.brighter(),
                    (float) r.getMaxX(), (float) r.getMaxY(), color.darker()) : color);
            g.fill(r);
            g.setColor(Color.darkGray);
            g.draw(r);
            // Leaves center their label in the whole rectangle; groups put it at the top left of a
            // strip two pixels taller than HEADER.
            Rectangle2D text = leaf ? r : new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), HEADER + 2);
            drawLabel(g, model.getLabel(node), text, leaf);
            if (model.getSelection().isSelected(node)) {
                selected.add(r);
            }
        }
        // Selection outlines are drawn after all fills, so no child covers them.
        g.setColor(Color.yellow);
        g.setStroke(new BasicStroke(3));
        selected.forEach(g::draw);
        g.dispose();
        return image;
    }

    private static void drawLabel(Graphics2D g, String label, Rectangle2D r, boolean centered) {
        FontMetrics metrics = g.getFontMetrics();
        int width = metrics.stringWidth(label);
        // A label that does not fit, with a two-pixel margin on each side, is skipped rather than
        // clipped.
        if (width + 4 <= r.getWidth() && metrics.getHeight() <= r.getHeight()) {
            int x = (int) (centered ? r.getCenterX() - width / 2.0 : r.getX() + 2);
            // Centered labels put the baseline half an ascent below the center, so the glyphs sit
            // about midway.
            int y = (int) (centered ? r.getCenterY() + metrics.getAscent() / 2.0 : r.getY() + metrics.getAscent());
            g.setColor(Color.white);
            g.drawString(label, x, y);
        }
    }

    /**
     * @return the deepest node drawn at point, or null outside them all
     */
    public synchronized N getNode(Point point) {
        N found = null;
        if (point != null) {
            for (Map.Entry<N, Rectangle2D> entry : getLayout().entrySet()) {
                if (entry.getValue().contains(point.x, point.y)) {
                    // Later entries win, and in preorder a descendant comes after its ancestors,
                    // so the deepest containing node is kept.
                    found = entry.getKey();
                }
            }
        }
        return found;
    }

    /**
     * @return the node's rectangle, or null when the node is not drawn
     */
    public synchronized Shape getRenderedShape(N node) {
        final Rectangle2D r = getLayout().get(node);
        // The wrapper keeps the rectangle from the layout that is current at the call.
        return r == null ? null : new Shape() {
            public boolean contains(Point2D point) {
                return r.contains(point.getX(), point.getY());
            }

            public PathIterator getPathIterator(AffineTransform at) {
                return r.getPathIterator(at);
            }
        };
    }

    public TreeMapToolTip<N> getToolTip() {
        return toolTip;
    }

    /**
     * @return the node's label over its column values, or null for no node
     */
    public BufferedImage getToolTipImage(N node) {
        if (node == null) {
            return null;
        }
        Format format = model.getSettings().getDefaultFieldSettings().getFormat();
        List<String> lines = new ArrayList<>(Collections.singletonList(model.getLabel(node)));
        for (Object column : model.columns()) {
            Object value = model.getValueAt(node, column);
            if (value != null) {
                lines.add(model.getColumnName(column) + ": " + (value instanceof Number ? format.format(value) : value));
            }
        }
        // Metrics come from a scratch image, so the tooltip can be sized without a visible
        // component.
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(FONT);
        // Adds six pixels of padding on each side of the widest line, measured in the plain font.
        int width = lines.stream().mapToInt(metrics::stringWidth).max().orElse(0) + 12;
        // Adds five pixels above and below the lines: three lines of 13-pixel height give 49.
        BufferedImage image = new BufferedImage(width, lines.size() * metrics.getHeight() + 10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // A pale yellow, slightly transparent background.
        g.setColor(new Color(255, 255, 225, 235));
        g.fillRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.setColor(Color.gray);
        g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.setColor(Color.black);
        for (int i = 0; i < lines.size(); i++) {
            g.setFont(i == 0 ? FONT.deriveFont(Font.BOLD) : FONT);
            g.drawString(lines.get(i), 6, 5 + i * metrics.getHeight() + metrics.getAscent());
        }
        g.dispose();
        return image;
    }

    public JComponent getNativeComponent() {
        return nativeComponent;
    }
}

/*
 * Builds a tree from the data frame's rows, grouping them level by level by their group-by column
 * values, and answers the view's questions about it. A change of group-by, size or color rebuilds
 * the tree, sums sizes bottom-up, resets the current root to the new root and clears the
 * selection. Each settings or selection change then notifies the listeners. Groups report
 * aggregated values and leaves the cells of their row, and color ranges come from the whole
 * column.
 */
package com.zalrora;

import com.macrofocus.colormap.ColorMap;
import com.macrofocus.molap.dataframe.DataFrame;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A treemap model over a data frame whose columns are known by name. The tree has one level per
 * group-by column, then one leaf per row; a node's size is the sum of the size column over its rows.
 */
public class DefaultTreeMapModel implements TreeMapModel<TreeMapNode, Integer, String, Color, Font> {
    private final DataFrame<Integer, String, Object> dataFrame;
    /**
     * Copy-on-write, so a listener may register during a notification; each notification iterates
     * a snapshot.
     */
    private final List<TreeMapListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The settings report whether the tree must be rebuilt; the selection runs the plain
     * notification.
     */
    private final TreeMapSettings settings = new TreeMapSettings(this::settingsChanged);
    private final TreeMapSelection<TreeMapNode> selection = new TreeMapSelection<>(this::fireTreeMapChanged);
    private TreeMapNode root;
    private TreeMapNode currentRoot;

    /**
     * A model with no rows and no columns.
     */
    public DefaultTreeMapModel() {
        this(new DataFrame<Integer, String, Object>() {
            public int getRowCount() {
                return 0;
            }

            public int getColumnCount() {
                return 0;
            }

            public String getColumn(int column) {
                throw new IndexOutOfBoundsException(column);
            }

            public Class<?> getColumnClass(int column) {
                throw new IndexOutOfBoundsException(column);
            }

            public Object getValueAt(int row, int column) {
                throw new IndexOutOfBoundsException(row);
            }
        });
    }

    /**
     * Starts with working defaults: the first numeric column as size, the next one (or the same) as
     * color, the first text column as label, no grouping.
     */
    public DefaultTreeMapModel(DataFrame<Integer, String, Object> dataFrame) {
        // Must be assigned before the setters below, because setSize and setColor each rebuild the
        // tree from it; the tree is thus built twice here, and root is never null afterwards, even
        // with no columns.
        this.dataFrame = dataFrame;
        List<String> numeric = new ArrayList<>();
        String text = null;
        for (int c = 0; c < dataFrame.getColumnCount(); c++) {
            if (Number.class.isAssignableFrom(dataFrame.getColumnClass(c))) {
                numeric.add(dataFrame.getColumn(c));
            } else if (text == null && dataFrame.getColumnClass(c) == String.class) {
                text = dataFrame.getColumn(c);
            }
        }
        settings.setSize(numeric.isEmpty() ? null : numeric.get(0));
        // Takes the second numeric column when there is one: numeric columns a, b, c give size a
        // and color b, while only a gives a for both.
        settings.setColor(numeric.isEmpty() ? null : numeric.get(Math.min(1, numeric.size() - 1)));
        settings.setLabel(text);
    }

    private void settingsChanged(boolean structure) {
        if (structure) {
            build();
        }
        fireTreeMapChanged();
    }

    private void build() {
        // Row -1 marks a group; the root has no group value.
        root = new TreeMapNode(null, -1);
        int size = column(settings.getSize());
        for (int row = 0; row < dataFrame.getRowCount(); row++) {
            TreeMapNode parent = root;
            for (String group : settings.getGroupBy()) {
                // String.valueOf turns a null cell into "null", so such a cell groups with that
                // text.
                String value = String.valueOf(dataFrame.getValueAt(row, column(group)));
                TreeMapNode child = null;
                // A child is added only for an absent value, so at most one matches; groups keep
                // the order in which rows first reach them, and leaves keep the row order.
                for (TreeMapNode c : parent.children) {
                    child = value.equals(c.group) ? c : child;
                }
                if (child == null) {
                    child = new TreeMapNode(value, -1);
                    parent.children.add(child);
                }
                parent = child;
            }
            parent.children.add(new TreeMapNode(null, row));
        }
        sum(root, size);
        currentRoot = root;
        // Clearing the selection notifies listeners once, and settingsChanged notifies again after
        // the rebuild.
        selection.clearSelection();
    }

    private double sum(TreeMapNode node, int size) {
        if (node.row >= 0) {
            // Without a size column each leaf counts 1, so groups are sized by their row count.
            Object value = size >= 0 ? dataFrame.getValueAt(node.row, size) : 1.0;
            // Negative, null and non-numeric cells count as 0: leaves 3, -2 and a text cell give a
            // group size of 3.
            node.size = value instanceof Number ? Math.max(0, ((Number) value).doubleValue()) : 0;
        } else {
            node.size = 0;
            for (TreeMapNode child : node.children) {
                node.size += sum(child, size);
            }
        }
        return node.size;
    }

    /**
     * Linear search by name; gives -1 for an unknown or null name.
     */
    private int column(Object name) {
        for (int c = 0; c < dataFrame.getColumnCount(); c++) {
            if (dataFrame.getColumn(c).equals(name)) {
                return c;
            }
        }
        return -1;
    }

    void fireTreeMapChanged() {
        TreeMapEvent event = new TreeMapEvent(this);
        for (TreeMapListener listener : listeners) {
            listener.treeMapChanged(event);
        }
    }

    public TreeMapNode getRoot() {
        return root;
    }

    public TreeMapNode getCurrentRoot() {
        return currentRoot;
    }

    public void setCurrentRoot(TreeMapNode node) {
        currentRoot = node;
        fireTreeMapChanged();
    }

    public int getChildCount(TreeMapNode node) {
        return node.children.size();
    }

    public Iterable<TreeMapNode> getChildren(TreeMapNode node) {
        return node.children;
    }

    public boolean hasNoChildren(TreeMapNode node) {
        return node.children.isEmpty();
    }

    public Iterable<TreeMapNode> breadthFirstIterator(TreeMapNode node) {
        // The list grows while it is read by index, so each level's children are appended after
        // the level before them: a root with children A and B, where A holds row 0, gives root, A,
        // B, row 0.
        List<TreeMapNode> nodes = new ArrayList<>(List.of(node));
        for (int i = 0; i < nodes.size(); i++) {
            nodes.addAll(nodes.get(i).children);
        }
        return nodes;
    }

    public Iterable<String> columns() {
        List<String> columns = new ArrayList<>();
        for (int c = 0; c < dataFrame.getColumnCount(); c++) {
            columns.add(dataFrame.getColumn(c));
        }
        return columns;
    }

    public String getColumnName(Object column) {
        return (String) column;
    }

    public Class<?> getColumnClass(Object column) {
        return dataFrame.getColumnClass(column(column));
    }

    public Object getValueAt(TreeMapNode node, Object column) {
        int c = column(column);
        if (node.row >= 0) {
            return dataFrame.getValueAt(node.row, c);
        } else if (column.equals(settings.getSize())) {
            // Gives the stored sum of clamped leaf sizes, not a sum of the raw cells.
            return node.size;
        }
        List<TreeMapNode> leaves = new ArrayList<>();
        for (TreeMapNode n : breadthFirstIterator(node)) {
            if (n.row >= 0) {
                leaves.add(n);
            }
        }
        // For a group, the color column gives the size-weighted mean over leaves that have a
        // value: sizes 1 and 3 with colors 10 and 20 give 70 / 4 = 17.5. It gives null when the
        // weights total zero.
        if (column.equals(settings.getColor()) && Number.class.isAssignableFrom(dataFrame.getColumnClass(c))) {
            double weighted = 0, weights = 0;
            for (TreeMapNode leaf : leaves) {
                Object value = dataFrame.getValueAt(leaf.row, c);
                if (value != null) {
                    weighted += leaf.size * ((Number) value).doubleValue();
                    weights += leaf.size;
                }
            }
            return weights > 0 ? weighted / weights : null;
        }
        // Any other column keeps a value only while every leaf has an equal one; once null, it
        // stays null.
        Object shared = leaves.isEmpty() ? null : dataFrame.getValueAt(leaves.get(0).row, c);
        for (TreeMapNode leaf : leaves) {
            shared = Objects.equals(shared, dataFrame.getValueAt(leaf.row, c)) ? shared : null;
        }
        return shared;
    }

    public double getSize(TreeMapNode node) {
        return node.size;
    }

    /**
     * @return a group's value, or a leaf's cell in the label column ("" without one)
     */
    public String getLabel(TreeMapNode node) {
        if (node.row < 0) {
            // Groups show their value, and the root an empty label.
            return node.group != null ? node.group : "";
        }
        Object label = settings.getLabel() != null ? dataFrame.getValueAt(node.row, column(settings.getLabel())) : null;
        return label != null ? label.toString() : "";
    }

    public TreeMapSelection<TreeMapNode> getSelection() {
        return selection;
    }

    public void addListener(TreeMapListener listener) {
        listeners.add(listener);
    }

    public ColorMap getColorMap(TreeMapField field) {
        Number min = getNumericMin(field);
        Number max = getNumericMax(field);
        // The range spans the whole column, not just the current root's subtree; an absent field
        // or a column without numbers gives 0 to 0.
        return new ColorMap(min != null ? min.doubleValue() : 0, max != null ? max.doubleValue() : 0);
    }

    public Number getNumericMin(TreeMapField field) {
        return extreme(field, -1);
    }

    public Number getNumericMax(TreeMapField field) {
        return extreme(field, 1);
    }

    /**
     * @return the smallest (sign -1) or largest (sign 1) number of the field's column, or null
     */
    private Number extreme(TreeMapField field, int sign) {
        int c = field != null ? column(field.getName()) : -1;
        Double extreme = null;
        // The c >= 0 test in the loop condition yields null for a null field or an unknown column.
        for (int row = 0; c >= 0 && row < dataFrame.getRowCount(); row++) {
            if (dataFrame.getValueAt(row, c) instanceof Number) {
                double value = ((Number) dataFrame.getValueAt(row, c)).doubleValue();
                // Multiplying by sign turns the greater-than test into less-than for -1: values 4,
                // -1 and 7 give 7 for sign 1 and -1 for sign -1. Cells that are not numbers are
                // skipped.
                extreme = extreme == null || sign * value > sign * extreme ? value : extreme;
            }
        }
        return extreme;
    }

    public TreeMapSettings getSettings() {
        return settings;
    }

    public DataFrame<Integer, String, Object> getDataFrame() {
        return dataFrame;
    }
}

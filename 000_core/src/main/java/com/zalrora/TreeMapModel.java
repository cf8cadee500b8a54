package com.zalrora;

import com.macrofocus.colormap.ColorMap;
import com.macrofocus.molap.dataframe.DataFrame;

/**
 * The tree of a treemap: its levels are the group-by columns and its leaves the rows of a data frame.
 * Columns are passed as Object, so that callers holding a model of unknown column type can ask for
 * the columns that {@link #columns()} gave them.
 */
public interface TreeMapModel<N, Row, Column, Color, Font> {
    N getRoot();

    N getCurrentRoot();

    void setCurrentRoot(N node);

    int getChildCount(N node);

    Iterable<N> getChildren(N node);

    boolean hasNoChildren(N node);

    /**
     * @return node and its descendants, level by level
     */
    Iterable<N> breadthFirstIterator(N node);

    Iterable<Column> columns();

    String getColumnName(Object column);

    Class<?> getColumnClass(Object column);

    /**
     * @return a leaf's cell; for a group, the sum of its sizes for the size column, the size-weighted
     * mean for the color column, otherwise the value its leaves share (or null)
     */
    Object getValueAt(N node, Object column);

    double getSize(N node);

    String getLabel(N node);

    TreeMapSelection<N> getSelection();

    void addListener(TreeMapListener listener);

    ColorMap getColorMap(TreeMapField field);

    Number getNumericMin(TreeMapField field);

    Number getNumericMax(TreeMapField field);

    TreeMapSettings getSettings();

    DataFrame<Row, Column, Object> getDataFrame();
}

/*
 * Presents the model's rows as a data frame for a details table. It takes the model's data frame
 * once, in the constructor, and passes each call straight to it: row and column counts, column
 * keys and classes, and cell values.
 */
package com.zalrora.details;

import com.zalrora.TreeMapModel;
import com.macrofocus.molap.dataframe.DataFrame;

/**
 * The rows of a treemap's model, as a data frame for a details table.
 */
public class DetailsDataFrame<Row, Column> implements DataFrame<Row, Column, Object> {
    private final DataFrame<Row, Column, Object> dataFrame;

    public DetailsDataFrame(TreeMapModel<?, Row, Column, ?, ?> model) {
        this.dataFrame = model.getDataFrame();
    }

    public int getRowCount() {
        return dataFrame.getRowCount();
    }

    public int getColumnCount() {
        return dataFrame.getColumnCount();
    }

    public Column getColumn(int column) {
        return dataFrame.getColumn(column);
    }

    public Class<?> getColumnClass(int column) {
        return dataFrame.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return dataFrame.getValueAt(row, column);
    }
}

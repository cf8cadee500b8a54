// Replacement for the maker's com.macrofocus.table.Table (no registry serves it).
package com.macrofocus.table;

import com.macrofocus.molap.dataframe.DataFrame;

public interface Table<C, Color, Font, Row, Column, Value> {
    enum ColumnResizePolicy {
        /** The columns share the table's width. */
        Constrained
    }

    void setModel(DataFrame<Row, Column, Value> model, Object filter);

    void setColumnResizePolicy(ColumnResizePolicy policy);

    C getNativeComponent();
}

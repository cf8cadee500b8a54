// Replacement for the maker's com.macrofocus.molap.dataframe.DataFrame (no registry serves it).
package com.macrofocus.molap.dataframe;

/**
 * A table of values: rows by index, columns by index with a key (their name) and a class.
 */
public interface DataFrame<Row, Column, Value> {
    int getRowCount();

    int getColumnCount();

    Column getColumn(int column);

    Class<?> getColumnClass(int column);

    Value getValueAt(int row, int column);
}

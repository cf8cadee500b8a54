// Replacement for the maker's com.macrofocus.table.vaadin.VaadinTableFactory (no registry serves it):
// tables are Vaadin Grids whose items are the row indices of the data frame.
package com.macrofocus.table.vaadin;

import com.macrofocus.molap.dataframe.DataFrame;
import com.macrofocus.table.Table;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;

import java.awt.Color;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class VaadinTableFactory {
    private static final VaadinTableFactory INSTANCE = new VaadinTableFactory();

    public static VaadinTableFactory getInstance() {
        return INSTANCE;
    }

    public <Row, Column> Table<Component, Color, Object, Row, Column, Object> createTable() {
        final Grid<Integer> grid = new Grid<>();
        grid.setSizeFull();
        return new Table<Component, Color, Object, Row, Column, Object>() {
            public void setModel(DataFrame<Row, Column, Object> model, Object filter) {
                grid.removeAllColumns();
                for (int c = 0; c < model.getColumnCount(); c++) {
                    final int column = c;
                    grid.addColumn(row -> model.getValueAt(row, column)).setCaption(String.valueOf(model.getColumn(column)));
                }
                grid.setItems(IntStream.range(0, model.getRowCount()).boxed().collect(Collectors.toList()));
            }

            public void setColumnResizePolicy(ColumnResizePolicy policy) {
                grid.getColumns().forEach(column -> column.setExpandRatio(1));
            }

            public Component getNativeComponent() {
                return grid;
            }
        };
    }
}

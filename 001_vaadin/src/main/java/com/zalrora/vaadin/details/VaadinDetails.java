package com.zalrora.vaadin.details;

import com.macrofocus.table.Table;
import com.macrofocus.table.vaadin.VaadinTableFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.details.AbstractDetails;
import com.zalrora.details.DetailsDataFrame;
import com.vaadin.ui.Component;

import java.awt.Color;
import java.awt.Font;

/**
 * Details widget for web-based tree maps, showing the details of the tree map model in a table.
 *
 * @param <N> type of tree node
 * @param <Row> type of table row
 * @param <Column> type of table column
 */
public class VaadinDetails<N, Row, Column>
        extends AbstractDetails<Component, N, Row, Column, Color, Font> {

    /**
     * One table per details widget. Its data frame is bound to a single model in the constructor
     * and is never replaced.
     */
    private Table<Component, Color, ?, Row, Column, Object> table = VaadinTableFactory.getInstance().createTable();

    public VaadinDetails(TreeMapModel<N, Row, Column, Color, Font> treeMapModel) {
        table.setModel(new DetailsDataFrame(treeMapModel), null);
        // Uses the constrained column resize policy instead of the default one.
        table.setColumnResizePolicy(Table.ColumnResizePolicy.Constrained);
    }

    @Override
    public Component getNativeComponent() {
        // Exposes the table's own Vaadin component, so callers add this to a layout rather than
        // the wrapper.
        return table.getNativeComponent();
    }
}

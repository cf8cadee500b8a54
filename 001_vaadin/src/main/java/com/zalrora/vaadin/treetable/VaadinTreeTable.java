package com.zalrora.vaadin.treetable;

import com.zalrora.TreeMapModel;
import com.zalrora.treetable.AbstractTreeTable;
import com.vaadin.ui.Component;
import com.vaadin.ui.TreeGrid;

import java.awt.Color;
import java.awt.Font;

/**
 * A tree table showing the nodes of a TreeMap model in a Vaadin {@link TreeGrid}, each tree node
 * being a row of the table.
 *
 * @param <N> type of tree node
 * @param <Row> type of table row
 * @param <Column> type of table column
 */
public class VaadinTreeTable<N, Row, Column>
        extends AbstractTreeTable<Component, N, Row, Column, Color, Font> {

    /**
     * Typed by node, so each grid row item is a model node itself.
     */
    private final TreeGrid<N> nativeComponent = new TreeGrid<>();

    /**
     * Creates a tree table. The TreeMap model defines the underlying tree.
     *
     * @param treeMapModel TreeMap model
     */
    public VaadinTreeTable(TreeMapModel<N, Row, Column, Color, Font> treeMapModel) {
        // The provider listens to the model, so the grid refreshes on changes with no further
        // wiring. It also sets the model's size to 1x1.
        nativeComponent.setDataProvider(new TreeMapModelDataProvider<>(treeMapModel));
        // Without a column the rows show nothing: the one column shows each node by its label.
        nativeComponent.addColumn(treeMapModel::getLabel);
    }

    @Override
    public Component getNativeComponent() {
        return nativeComponent;
    }
}

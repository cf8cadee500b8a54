package com.zalrora.vaadin.treetable;

import com.macrofocus.common.geom.Dimension;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.vaadin.data.provider.AbstractHierarchicalDataProvider;
import com.vaadin.data.provider.HierarchicalQuery;

import java.awt.Color;
import java.awt.Font;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * A data provider for TreeMap model. This class implements a Vaadin
 * {@link com.vaadin.data.provider.AbstractHierarchicalDataProvider} to manage data in a TreeGrid component.
 *
 * @param <T> the data type
 * @param <F> the filter type used in the {@link HierarchicalQuery}
 */
public class TreeMapModelDataProvider<T, F> extends AbstractHierarchicalDataProvider<T, F> {

    /**
     * TreeMap model that this data provider uses.
     */
    private final TreeMapModel<T, ?, ?, Color, Font> model;

    /**
     * Constructs a data provider from a TreeMap model. The provider is refreshed whenever the
     * model changes.
     *
     * @param model A TreeMap model that this data provider uses
     */
    public TreeMapModelDataProvider(TreeMapModel<T, ?, ?, Color, Font> model) {
        this.model = model;

        // Gives the model a fixed 1x1 size.
        this.model.getSettings().setDimension(new Dimension(1, 1));

        // Any model or table change reloads the whole tree, and the grid re-queries every level.
        this.model.addListener(new TreeMapListener() {
            @Override
            public void tableModelChanged() {
                refreshAll();
            }

            @Override
            public void treeMapChanged(TreeMapEvent e) {
                refreshAll();
            }
        });
    }

    @Override
    public int getChildCount(HierarchicalQuery<T, F> query) {
        T parent = query.getParent();

        System.err.println("Parent: " + parent + "; " + model.getRoot());

        // A null parent means the top level. The root itself is not a row; its children are. With
        // no root, the grid is empty.
        if (parent != null) {
            return model.getChildCount(parent);
        }
        else if (model.getRoot() != null) {
            return model.getChildCount(model.getRoot());
        }
        else {
            return 0;
        }
    }

    @Override
    public Stream<T> fetchChildren(HierarchicalQuery<T, F> query) {
        T parent = query.getParent();

        // Must match getChildCount, so the top level again uses the root's children.
        if (parent != null) {
            return StreamSupport.stream(model.getChildren(query.getParent()).spliterator(), false);
        }
        else {
            return StreamSupport.stream(model.getChildren(model.getRoot()).spliterator(), false);
        }
    }

    @Override
    public boolean hasChildren(T item) {
        return model.getChildCount(item) > 0;
    }

    @Override
    public boolean isInMemory() {
        // Tells the grid that all data is local.
        return true;
    }
}

package com.zalrora.vaadin;

import com.zalrora.AbstractTreeMap;
import com.zalrora.TreeMapModel;
import com.zalrora.swing.SwingTreeMap;
import com.vaadin.ui.Component;

import java.awt.Color;
import java.awt.Font;

/**
 * A treemap component for Vaadin.
 *
 * @param <N>      the type of the node objects
 * @param <Row>    the type of the objects representing rows
 * @param <Column> the type of the objects representing columns
 */
public class VaadinTreeMap<N, Row, Column> extends AbstractTreeMap<Component, N, Row, Column, Color, Font> {

    private final TreeMapComponent nativeComponent;
    private final SwingTreeMap swingTreeMap;

    /**
     * Creates a new treemap object.
     */
    public VaadinTreeMap() {
        this.swingTreeMap = new SwingTreeMap();
        nativeComponent = new TreeMapComponent(swingTreeMap);
    }

    /**
     * Creates a new treemap object that contains the specified model.
     *
     * @param model the model to be displayed
     */
    public VaadinTreeMap(TreeMapModel<N, Row, Column, Color, Font> model) {
        this.swingTreeMap = new SwingTreeMap(model);
        nativeComponent = new TreeMapComponent(swingTreeMap);
    }

    @Override
    public Component getNativeComponent() {
        return nativeComponent;
    }

}

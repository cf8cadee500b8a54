/*
 * Swing treemap: it builds a TreeMapView over the model and places the view's component in a
 * panel, which it returns as the native component. The no-argument constructor does the same with
 * a new, empty default model.
 */
package com.zalrora.swing;

import com.zalrora.AbstractTreeMap;
import com.zalrora.DefaultTreeMapModel;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The Swing treemap: a panel holding the view's component.
 */
public class SwingTreeMap<N, Row, Column> extends AbstractTreeMap<JComponent, N, Row, Column, Color, Font> {
    private final JPanel nativeComponent = new JPanel(new BorderLayout());

    /**
     * Creates a treemap of an empty model.
     */
    @SuppressWarnings("unchecked")
    public SwingTreeMap() {
        // The raw cast lets an empty default model stand in for the generic model type.
        this((TreeMapModel) new DefaultTreeMapModel());
    }

    public SwingTreeMap(TreeMapModel<N, Row, Column, Color, Font> model) {
        // model and view are inherited fields, and both are set before the view's component is
        // added.
        this.model = model;
        this.view = new TreeMapView<>(model);
        // With BorderLayout, add without a constraint puts the view in the centre, where it fills
        // the panel.
        nativeComponent.add(view.getNativeComponent());
    }

    @Override
    public JComponent getNativeComponent() {
        return nativeComponent;
    }
}

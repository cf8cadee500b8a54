package com.zalrora;

/**
 * Holds the model and the view of a treemap; subclasses give the toolkit's component.
 */
public abstract class AbstractTreeMap<C, N, Row, Column, Color, Font> implements TreeMap<C, N, Row, Column, Color, Font> {
    protected TreeMapModel<N, Row, Column, Color, Font> model;
    protected TreeMapView<N> view;

    @Override
    public TreeMapModel<N, Row, Column, Color, Font> getModel() {
        return model;
    }

    @Override
    public TreeMapView<N> getView() {
        return view;
    }
}

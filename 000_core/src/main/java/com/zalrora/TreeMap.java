package com.zalrora;

/**
 * A treemap: a model, the view that lays it out and draws it, and the toolkit's component.
 *
 * @param <C>      the type of the toolkit's components
 * @param <N>      the type of the node objects
 * @param <Row>    the type of the objects representing rows
 * @param <Column> the type of the objects representing columns
 */
public interface TreeMap<C, N, Row, Column, Color, Font> {
    TreeMapModel<N, Row, Column, Color, Font> getModel();

    TreeMapView<N> getView();

    C getNativeComponent();
}

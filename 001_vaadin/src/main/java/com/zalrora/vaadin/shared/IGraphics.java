package com.zalrora.vaadin.shared;

/**
 * An interface for drawing facilities. See {@link AbstractIGraphics} for extending this interface.
 */
public interface IGraphics {

    /**
     * Draws the outline of the shape specified by the {@link Geometry}.
     * @param geometry the specified shape to be drawn. It could be a rectangle, line, polygon,
     *                 ellipse, etc.
     * @param point the point used for picking. It could be {@code null}, in which case nothing
     *              is picked.
     * @param value an associated piece of data passed to the callback when the geometry is picked.
     * @param callback a callback that is called back with the value of the picked geometry.
     * @param <T> the type of the associated value
     */
    public <T> void draw(Geometry geometry, Point point, T value, ICallback<T> callback);

    /**
     * Fills the interior of the shape specified by the {@link Geometry}.
     * See {@link #draw(Geometry, Point, Object, ICallback)}.
     */
    public <T> void fill(Geometry geometry, Point point, T value, ICallback<T> callback);

    /**
     * Set all the necessary hit parameters to be ready for picking nodes.
     */
    public void beginPick();

    /**
     * Calls back the callback of the last picked geometry, if any, with its value.
     */
    public void endPick();
}

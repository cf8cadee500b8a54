package com.zalrora.vaadin.shared;

/**
 * An abstract implementation of {@link IGraphics}. It remembers the value and {@link ICallback}
 * of the last picked geometry and calls it back when picking ends.
 */
public abstract class AbstractIGraphics implements IGraphics {

    protected Object value;
    protected ICallback callback;

    @Override
    public <T> void draw(Geometry geometry, Point point, T value, ICallback<T> callback) {
        // Picking runs before drawing. A null point skips picking, so plain rendering costs only
        // the draw.
        pick(geometry, point, value, callback);

        draw(geometry);
    }

    @Override
    public <T> void fill(Geometry geometry, Point point, T value, ICallback<T> callback) {
        pick(geometry, point, value, callback);

        fill(geometry);
    }

    /**
     * The following two methods have to be implemented by the corresponding toolkit. These
     * are the methods that actually call the inherent framework graphics functions in order
     * to draw the given geometry on the screen.
     * @param geometry that needs to be drawn
     */
    protected abstract void draw(Geometry geometry);
    protected abstract void fill(Geometry geometry);

    /**
     * Every containing geometry overwrites the previous one. The last one drawn, the topmost,
     * therefore wins the pick.
     */
    private <T> void pick(Geometry geometry, Point point, T value, ICallback<T> callback) {
        // Remember the value and callback of the geometry containing the point.
        if (point != null) {
            if (geometry.contains(point)) {
                this.value = value;
                this.callback = callback;
            }
        }
    }

    @Override
    public void beginPick() {
        // Clears the previous pass so a stale callback is never fired when nothing is hit this
        // time.
        value = null;
        callback = null;
    }

    @Override
    public void endPick() {
        // Fires at most once per pass, and only if some geometry contained the point. The value
        // passed may itself be null.
        if (callback != null) {
            callback.callingBack(value);
        }
    }
}

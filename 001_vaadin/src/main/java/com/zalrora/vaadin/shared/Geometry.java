package com.zalrora.vaadin.shared;

import java.io.Serializable;

/**
 * An interface for primitive geometrical shapes (e.g. line, rectangle, polygon).
 */
public interface Geometry extends Serializable {

    /**
     * Called only with a non-null point during picking. A true result makes this geometry the
     * current pick.
     */
    public boolean contains(Point point);
}

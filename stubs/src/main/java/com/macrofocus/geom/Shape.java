// Replacement for the maker's com.macrofocus.geom.Shape (no registry serves it).
package com.macrofocus.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * A shape that answers hit tests and gives its outline as an AWT path.
 */
public interface Shape {
    boolean contains(Point2D point);

    PathIterator getPathIterator(AffineTransform at);
}

package com.zalrora.vaadin;

import com.macrofocus.geom.Shape;
import com.zalrora.vaadin.shared.Path;
import com.zalrora.vaadin.shared.Point;
import com.zalrora.vaadin.shared.Segment;

import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns server-side shapes into the geometry that the client draws.
 */
public class AWT2Geometry {
    /** Points that each AWT segment type carries, indexed by type (move, line, quad, cubic, close). */
    private static final int[] POINTS = {1, 1, 2, 3, 0};

    public static Path toPath(Shape shape) {
        List<Segment> segments = new ArrayList<>();
        double[] coordinates = new double[6];
        for (PathIterator i = shape.getPathIterator(null); !i.isDone(); i.next()) {
            int type = i.currentSegment(coordinates);
            Point[] points = new Point[POINTS[type]];
            for (int p = 0; p < points.length; p++) {
                points[p] = new Point(coordinates[2 * p], coordinates[2 * p + 1]);
            }
            segments.add(new Segment(type, points));
        }
        return new Path(segments.toArray(new Segment[0]));
    }
}

/*
 * An outline made of segments that the client can hit-test. contains runs an even-odd ray test
 * over the polygon through each segment's end point: type 0 starts a subpath, type 4 closes it
 * back to its start, and curves count as straight lines to their end. Segments are set through the
 * constructor or the setter; a Path with none makes contains throw NullPointerException.
 */
package com.zalrora.vaadin.shared;

/**
 * An outline made of segments.
 */
public class Path implements Geometry {
    private Segment[] segments;

    public Path() {
    }

    public Path(Segment[] segments) {
        this.segments = segments;
    }

    public Segment[] getSegments() {
        return segments;
    }

    public void setSegments(Segment[] segments) {
        this.segments = segments;
    }

    /**
     * Even-odd test against the polygon through the segments' end points.
     */
    @Override
    public boolean contains(Point point) {
        boolean inside = false;
        Point start = null;
        Point previous = null;
        for (Segment segment : segments) {
            Point[] points = segment.getPoints();
            // A close goes back to the subpath start, a move yields null so no edge is drawn into
            // it, and any other segment ends at its last point.
            Point current = segment.getType() == 4 ? start : segment.getType() == 0 ? null : points[points.length - 1];
            // The edge counts when it straddles the point's horizontal line and crosses it right
            // of the point; straddling means the two y values differ, so the division is never by
            // zero. For the square (0,0), (10,0), (10,10), (0,10), closed, and point (5,5), only
            // the right edge, crossing at x = 10, toggles, so the point is inside.
            if (previous != null && current != null && (previous.getY() > point.getY()) != (current.getY() > point.getY())
                    && point.getX() < previous.getX() + (point.getY() - previous.getY()) * (current.getX() - previous.getX()) / (current.getY() - previous.getY())) {
                inside = !inside;
            }
            if (segment.getType() == 0) {
                start = points[0];
                // The move's point becomes both the subpath start and the previous point for the
                // next edge.
                current = start;
            }
            previous = current;
        }
        return inside;
    }
}

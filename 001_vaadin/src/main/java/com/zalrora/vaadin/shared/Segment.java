package com.zalrora.vaadin.shared;

import java.io.Serializable;

/**
 * A piece of a path: type 0 moves to one point, 1 draws a line to one, 2 a quadratic curve through
 * two, 3 a cubic curve through three, and 4 closes the subpath.
 */
public class Segment implements Serializable {
    private int type;
    private Point[] points;

    public Segment() {
    }

    public Segment(int type, Point[] points) {
        this.type = type;
        this.points = points;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }
}

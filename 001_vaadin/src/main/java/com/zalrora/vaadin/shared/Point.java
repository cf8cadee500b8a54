/*
 * A mutable pair of pixel coordinates in doubles, serialisable; the no-argument constructor leaves
 * both at 0 until the setters fill them.
 */
package com.zalrora.vaadin.shared;

import java.io.Serializable;

/**
 * A point in pixels.
 */
public class Point implements Serializable {
    private double x;
    private double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}

/*
 * Holds an axis-aligned rectangle as the corner (x, y) plus a width and height, and answers
 * Geometry's point test for it.
 */
package com.zalrora.vaadin.shared;

/**
 * An axis-aligned rectangle.
 */
public class Rectangle implements Geometry {
    private double x;
    private double y;
    private double width;
    private double height;

    public Rectangle() {
    }

    public Rectangle(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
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

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public boolean contains(Point point) {
        // The test is half-open: the edges at x and y are inside, while the edges at x + width and
        // y + height are outside. For example, Rectangle(0, 0, 10, 10) contains (0, 0) but not
        // (10, 5). A zero or negative width or height contains no point.
        return point.getX() >= x && point.getX() < x + width && point.getY() >= y && point.getY() < y + height;
    }
}

// Replacement for the maker's com.macrofocus.geom.Point (no registry serves it).
package com.macrofocus.geom;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

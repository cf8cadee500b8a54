// Replacement for the maker's com.macrofocus.common.geom.Dimension (no registry serves it).
package com.macrofocus.common.geom;

public class Dimension {
    public int width;
    public int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

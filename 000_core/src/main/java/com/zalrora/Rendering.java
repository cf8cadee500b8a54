package com.zalrora;

/**
 * How leaves are shaded: in one flat color, or as cushions lit from the top left.
 */
public enum Rendering {
    Flat, Cushion
}

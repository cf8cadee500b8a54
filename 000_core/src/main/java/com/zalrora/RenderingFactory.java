/*
 * Shared single instance that looks up a Rendering by its constant name.
 */
package com.zalrora;

public class RenderingFactory {
    private static final RenderingFactory INSTANCE = new RenderingFactory();

    public static RenderingFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param name Flat or Cushion
     */
    public Rendering get(String name) {
        // Uses enum valueOf, so an unknown name throws IllegalArgumentException.
        return Rendering.valueOf(name);
    }
}

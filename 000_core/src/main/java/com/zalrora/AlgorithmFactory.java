/*
 * Shared single instance that looks up an Algorithm by its constant name.
 */
package com.zalrora;

public class AlgorithmFactory {
    private static final AlgorithmFactory INSTANCE = new AlgorithmFactory();

    public static AlgorithmFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param name Squarified or SliceAndDice
     */
    public Algorithm get(String name) {
        // Uses enum valueOf, so an unknown name throws IllegalArgumentException.
        return Algorithm.valueOf(name);
    }
}

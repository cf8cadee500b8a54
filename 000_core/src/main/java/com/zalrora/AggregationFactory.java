package com.zalrora;

/**
 * Sizes are summed and colors averaged by the model itself; this is the handle the persistence takes.
 */
public class AggregationFactory {
    private static final AggregationFactory INSTANCE = new AggregationFactory();

    public static AggregationFactory getInstance() {
        return INSTANCE;
    }
}

package com.zalrora.details;

/**
 * The details of a treemap's model, shown in a toolkit's component.
 */
public abstract class AbstractDetails<C, N, Row, Column, Color, Font> {
    public abstract C getNativeComponent();
}

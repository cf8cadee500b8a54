package com.zalrora.treetable;

/**
 * The tree of a treemap's model as a table, shown in a toolkit's component.
 */
public abstract class AbstractTreeTable<C, N, Row, Column, Color, Font> {
    public abstract C getNativeComponent();
}

package com.zalrora.vaadin.shared;

/**
 * A callback receiving the value associated with a picked geometry.
 */
public interface ICallback<T> {

    /**
     * Receives the value from the last geometry that contained the pick point. It may be null.
     */
    public void callingBack(T value);
}

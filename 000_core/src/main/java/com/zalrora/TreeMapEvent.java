/*
 * Event a model passes to its listeners, with that model as source.
 */
package com.zalrora;

import java.util.EventObject;

public class TreeMapEvent extends EventObject {
    public TreeMapEvent(TreeMapModel<?, ?, ?, ?, ?> source) {
        super(source);
    }
}

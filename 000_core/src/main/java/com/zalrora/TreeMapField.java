package com.zalrora;

/**
 * A column of the model in the role a setting gives it.
 */
public class TreeMapField {
    private final String name;

    public TreeMapField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package com.zalrora;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of {@link DefaultTreeMapModel}: a group of rows, or a leaf holding one row.
 */
public class TreeMapNode {
    final String group;
    final int row;
    final List<TreeMapNode> children = new ArrayList<>();
    double size;

    TreeMapNode(String group, int row) {
        this.group = group;
        this.row = row;
    }

    @Override
    public String toString() {
        return group != null ? group : "row " + row;
    }
}

package com.zalrora;

import com.macrofocus.common.geom.Dimension;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * What the treemap shows and how. Each change is reported to the model: with true when the tree
 * must be built again (group by, size, color), with false otherwise.
 */
public class TreeMapSettings {
    private final Consumer<Boolean> changed;
    private final TreeMapFieldSettings defaultFieldSettings;
    private List<String> groupBy = Collections.emptyList();
    private String size;
    private String color;
    private String label;
    private Algorithm algorithm = Algorithm.Squarified;
    private Rendering rendering = Rendering.Cushion;
    private Dimension dimension;

    TreeMapSettings(Consumer<Boolean> changed) {
        this.changed = changed;
        this.defaultFieldSettings = new TreeMapFieldSettings(() -> changed.accept(false));
    }

    public List<String> getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(List<String> groupBy) {
        this.groupBy = groupBy;
        changed.accept(true);
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
        changed.accept(true);
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
        changed.accept(true);
    }

    public TreeMapField getColorTreeMapField() {
        return color != null ? new TreeMapField(color) : null;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        changed.accept(false);
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
        changed.accept(false);
    }

    public Rendering getRendering() {
        return rendering;
    }

    public void setRendering(Rendering rendering) {
        this.rendering = rendering;
        changed.accept(false);
    }

    /**
     * @return the size the treemap is drawn at, or null while none is set
     */
    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
        changed.accept(false);
    }

    public TreeMapFieldSettings getDefaultFieldSettings() {
        return defaultFieldSettings;
    }

    /**
     * Every field is formatted and bordered by the default field settings.
     */
    public TreeMapFieldSettings getFieldSettings(TreeMapField field) {
        return defaultFieldSettings;
    }
}

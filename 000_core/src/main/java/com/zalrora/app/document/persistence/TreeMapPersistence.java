/*
 * Copies saved treemap settings from an XML element into the settings object of an existing
 * document's model, changing it in place. Each attribute is read and applied on its own, so a file
 * can set any subset of them. Names in the algorithm and rendering attributes are turned into
 * settings values through the algorithm factory given to the constructor and through the rendering
 * factory's shared instance.
 */
package com.zalrora.app.document.persistence;

import com.macrofocus.crossplatform.swing.SwingFactory;
import com.macrofocus.format.swing.SwingFormatFactory;
import com.macrofocus.palette.swing.SwingPaletteFactory;
import com.macrofocus.persistence.xom.XomElement;
import com.macrofocus.persistence.xom.XomElementFactory;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.RenderingFactory;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.java.document.persistence.DefaultColorMapState;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the settings saved in an .mtm file to a document's model. The settings element carries
 * them as attributes: groupBy (column names joined by commas), size, color, label, algorithm,
 * rendering and borderThickness; a missing attribute leaves its setting as it is.
 */
public class TreeMapPersistence<Color, Font, File> {
    private final TreeMapDocument document;
    private final AlgorithmFactory algorithmFactory;

    /**
     * Of all the arguments, only the document and the algorithm factory are stored; load reads
     * nothing else.
     */
    public TreeMapPersistence(TreeMapDocument document, SwingFactory factory, SwingFactory fontFactory,
                              AggregationFactory aggregationFactory, SwingPaletteFactory paletteFactory,
                              SwingFormatFactory formatFactory, AlgorithmFactory algorithmFactory,
                              XomElementFactory elementFactory, DefaultColorMapState<Color> colorMapState) {
        this.document = document;
        this.algorithmFactory = algorithmFactory;
    }

    public void load(XomElement element) {
        // The settings are fetched once, and every setter below changes that same object, so the
        // model sees each change as it is made.
        TreeMapSettings settings = document.getTreeMapModel().getSettings();
        String groupBy = element.getAttributeValue("groupBy");
        if (groupBy != null) {
            List<String> columns = new ArrayList<>();
            // Parts are split on commas; blank parts are dropped and the rest trimmed, so "Region,
            // Country," gives [Region, Country]. An empty attribute gives an empty list, which is
            // still applied.
            for (String column : groupBy.split(",")) {
                if (!column.isBlank()) {
                    columns.add(column.trim());
                }
            }
            settings.setGroupBy(columns);
        }
        if (element.getAttributeValue("size") != null) {
            settings.setSize(element.getAttributeValue("size"));
        }
        if (element.getAttributeValue("color") != null) {
            settings.setColor(element.getAttributeValue("color"));
        }
        if (element.getAttributeValue("label") != null) {
            settings.setLabel(element.getAttributeValue("label"));
        }
        if (element.getAttributeValue("algorithm") != null) {
            // The name is resolved by the factory passed in, not by a shared instance.
            settings.setAlgorithm(algorithmFactory.get(element.getAttributeValue("algorithm")));
        }
        if (element.getAttributeValue("rendering") != null) {
            settings.setRendering(RenderingFactory.getInstance().get(element.getAttributeValue("rendering")));
        }
        if (element.getAttributeValue("borderThickness") != null) {
            // Text that is not a number makes parseDouble throw NumberFormatException, and every
            // setting applied above it stays changed.
            settings.getDefaultFieldSettings().setBorderThickness(Double.parseDouble(element.getAttributeValue("borderThickness")));
        }
    }
}

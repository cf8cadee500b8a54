package com.zalrora.app.java.document.persistence;

import com.macrofocus.crossplatform.swing.SwingFactory;
import com.macrofocus.palette.swing.SwingPaletteFactory;
import com.macrofocus.persistence.xom.XomElementFactory;

/**
 * The saved state of a color map. The model's color maps follow the color column's range, so it
 * keeps nothing of its own.
 */
public class DefaultColorMapState<Color> {
    public DefaultColorMapState(SwingFactory factory, SwingPaletteFactory paletteFactory, XomElementFactory elementFactory) {
    }
}

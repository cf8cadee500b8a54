/*
 * Serialises a document's treemap to a JSON string by hand, with no JSON library. It builds a
 * fresh view over the model, reads the view's size and layout, and writes one object per laid-out
 * node. Label, depth, colour and leaf flag come from the view and the model. Strings go through
 * quote, which escapes them for JSON.
 */
package com.zalrora.app.java.document;

import com.macrofocus.common.geom.Dimension;
import com.macrofocus.crossplatform.swing.SwingFactory;
import com.macrofocus.format.swing.SwingFormatFactory;
import com.macrofocus.palette.swing.SwingPaletteFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Map;

public class JavaTreeMapApplication {

    /**
     * @return the treemap as the server lays it out, as JSON: name, rendering, width, height and the
     * nodes in paint order, each with label, depth, x, y, width, height, color (#rrggbb) and leaf
     */
    @SuppressWarnings("unchecked")
    public static String saveToJSON(TreeMapDocument document, SwingFactory factory, SwingFactory fontFactory,
                                    SwingPaletteFactory paletteFactory, SwingFormatFactory formatFactory) {
        TreeMapModel<Object, ?, ?, Color, ?> model = document.getTreeMapModel();
        // The new view lays out from the model's current settings; with default settings the tests
        // expect 800 by 600.
        TreeMapView<Object> view = new TreeMapView<>(model);
        Dimension d = view.getDimension();
        StringBuilder json = new StringBuilder("{\"name\":").append(quote(document.getName()))
                .append(",\"rendering\":").append(quote(model.getSettings().getRendering().name()))
                .append(",\"width\":").append(d.width).append(",\"height\":").append(d.height).append(",\"nodes\":[");
        // The separator is empty before the first node and a comma after it, so no comma comes
        // before the first object or after the last.
        String separator = "";
        // Nodes are written in the layout map's iteration order, which is the paint order the
        // output promises.
        for (Map.Entry<Object, Rectangle2D> entry : view.getLayout().entrySet()) {
            Object node = entry.getKey();
            Rectangle2D r = entry.getValue();
            Color color = view.getColor(node);
            json.append(separator).append("{\"label\":").append(quote(model.getLabel(node)))
                    .append(",\"depth\":").append(view.getDepth(node))
                    .append(",\"x\":").append(r.getX()).append(",\"y\":").append(r.getY())
                    .append(",\"width\":").append(r.getWidth()).append(",\"height\":").append(r.getHeight())
                    .append(",\"color\":\"").append(String.format("#%06x", color.getRGB() & 0xffffff))
                    .append("\",\"leaf\":").append(model.hasNoChildren(node)).append('}');
            separator = ",";
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}

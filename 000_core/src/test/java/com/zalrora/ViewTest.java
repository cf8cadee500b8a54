/*
 * Tests the layout algorithms and TreeMapView over the sample data. The tests cover
 * area-proportional layouts, hit-testing by point, layouts limited to the current root's subtree,
 * cushion against flat images with selection outlining, the JSON export's geometry, and tooltip
 * images and their placement. Most tests load the sample through ModelTest.load and set the
 * settings' dimension before building a view.
 */
package com.zalrora;

import com.macrofocus.common.geom.Dimension;
import com.macrofocus.geom.Point;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.java.document.JavaTreeMapApplication;
import com.macrofocus.data.source.DataSourceFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ViewTest {

    @Test
    void bothAlgorithmsFillTheBoundsInProportionToSizes() {
        // The sizes sum to 12 and the bounds are 120 by 50 = 6000, so each area should be 6000 *
        // size / 12: size 6 gets 3000, and size 0 gets 0.
        double[] sizes = {6, 1, 3, 2, 0};
        Rectangle2D bounds = new Rectangle2D.Double(10, 20, 120, 50);
        for (Algorithm algorithm : Algorithm.values()) {
            // Each algorithm is run at depths 0 and 1.
            for (int depth = 0; depth < 2; depth++) {
                Rectangle2D[] rectangles = algorithm.layout(sizes, bounds, depth);
                double area = 0;
                for (int i = 0; i < sizes.length; i++) {
                    Rectangle2D r = rectangles[i];
                    assertEquals(6000 * sizes[i] / 12, r.getWidth() * r.getHeight(), 1e-6, algorithm + " " + i);
                    // A rectangle lies inside the bounds exactly when its union with them is the
                    // bounds; an empty one, such as the zero-size entry's, may lie anywhere.
                    assertTrue(bounds.createUnion(r).equals(bounds) || r.isEmpty(), algorithm + " " + r);
                    area += r.getWidth() * r.getHeight();
                }
                assertEquals(6000, area, 1e-6);
            }
        }
        // Four equal sizes in a square must come out as squares under Squarified.
        Rectangle2D[] squares = Algorithm.Squarified.layout(new double[]{1, 1, 1, 1}, new Rectangle2D.Double(0, 0, 100, 100), 0);
        for (Rectangle2D r : squares) {
            assertEquals(r.getWidth(), r.getHeight(), 1e-6);
        }
    }

    @Test
    void getNodeFindsTheLeafUnderAPointAndNullOutside() throws Exception {
        TreeMapModel<Object, ?, ?, Color, ?> model = ModelTest.load(ModelTest.SAMPLE);
        model.getSettings().setDimension(new Dimension(400, 300));
        TreeMapView<Object> view = new TreeMapView<>(model);
        Object paris = ModelTest.child(model, ModelTest.child(model, ModelTest.child(model, model.getRoot(), "Europe"), "France"), "Paris");
        Rectangle2D r = view.getLayout().get(paris);
        // The centre of Paris's rectangle must hit Paris, both by getNode and by its rendered
        // shape.
        assertSame(paris, view.getNode(new Point((int) r.getCenterX(), (int) r.getCenterY())));
        assertTrue(view.getRenderedShape(paris).contains(new com.macrofocus.geom.Point2D.Double(r.getCenterX(), r.getCenterY())));
        assertNull(view.getNode(new Point(-5, 10)));
        // With width 400, x = 400 is just past the right edge, so it hits nothing, like x = -5.
        assertNull(view.getNode(new Point(400, 10)));
        // Depth counts from the root: root 0, Europe 1, France 2, Paris 3.
        assertEquals(3, view.getDepth(paris));
    }

    @Test
    void changingTheCurrentRootLaysOutOnlyItsSubtree() throws Exception {
        TreeMapModel<Object, ?, ?, Color, ?> model = ModelTest.load(ModelTest.SAMPLE);
        TreeMapView<Object> view = new TreeMapView<>(model);
        // 1 root + 3 regions + 10 countries + 36 cities = 50 laid-out nodes.
        assertEquals(1 + 3 + 10 + 36, view.getLayout().size());
        Object asia = ModelTest.child(model, model.getRoot(), "Asia");
        model.setCurrentRoot(asia);
        Set<Object> below = new HashSet<>();
        model.breadthFirstIterator(asia).forEach(below::add);
        assertEquals(below, view.getLayout().keySet());
        // Depth is counted from the current root, so Japan, a child of Asia, is at depth 1.
        assertEquals(1, view.getDepth(ModelTest.child(model, asia, "Japan")));
        Rectangle2D japan = view.getLayout().get(ModelTest.child(model, asia, "Japan"));
        // Under Asia, Japan must cover over 30% of the 800 by 600 area the view gets with default
        // settings.
        assertTrue(japan.getWidth() * japan.getHeight() > 800 * 600 * 0.3);
    }

    @Test
    void flatAndCushionImagesDifferAndSelectionIsOutlined() throws Exception {
        TreeMapModel<Object, ?, ?, Color, ?> model = ModelTest.load(ModelTest.SAMPLE);
        model.getSettings().setDimension(new Dimension(320, 200));
        TreeMapView<Object> view = new TreeMapView<>(model);
        // The sample's saved settings choose cushion rendering, so this first image is the cushion
        // one.
        BufferedImage cushion = view.getImage();
        assertEquals(320, cushion.getWidth());
        assertEquals(200, cushion.getHeight());
        model.getSettings().setRendering(Rendering.Flat);
        BufferedImage flat = view.getImage();
        assertFalse(sameImages(cushion, flat));
        Object europe = ModelTest.child(model, model.getRoot(), "Europe");
        model.getSelection().setSelectedIterable(java.util.List.of(europe));
        Rectangle2D r = view.getLayout().get(europe);
        // A selected node is outlined in yellow: the pixel one in from Europe's left edge, at its
        // vertical centre, must be yellow.
        assertEquals(Color.yellow.getRGB(), view.getImage().getRGB((int) r.getX() + 1, (int) r.getCenterY()));
    }

    /**
     * The loops read both images over the first image's size only.
     */
    private static boolean sameImages(BufferedImage a, BufferedImage b) {
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    void borderThicknessChangesTheJsonGeometry() throws Exception {
        // The document is built without applying saved settings, so defaults apply: the name is
        // trimmed to "Cities.mtm", rendering is Cushion and the size is 800 by 600.
        TreeMapDocument document = new TreeMapDocument("/data/Cities.mtm", "", DataSourceFactory.getDataSource(ModelTest.SAMPLE, "TreeMap").loadDataFrame(null), null, null, null, null);
        document.getTreeMapModel().getSettings().setGroupBy(java.util.List.of("Region"));
        String thin = JavaTreeMapApplication.saveToJSON(document, null, null, null, null);
        assertTrue(thin.startsWith("{\"name\":\"Cities.mtm\",\"rendering\":\"Cushion\",\"width\":800,\"height\":600,\"nodes\":[{\"label\":\""), thin);
        // Grouped by Region only, the last node is a city at depth 2 and a leaf; its color must be
        // six lowercase hex digits.
        assertTrue(thin.matches(".*\"depth\":2,.*\"color\":\"#[0-9a-f]{6}\",\"leaf\":true}]}"), thin);
        document.getTreeMapModel().getSettings().getDefaultFieldSettings().setBorderThickness(10);
        String thick = JavaTreeMapApplication.saveToJSON(document, null, null, null, null);
        assertNotEquals(thin, thick);
        // A thicker border must change the geometry but not the number of depth-1 nodes, counted
        // by the pieces left after splitting on the depth marker.
        assertEquals(thin.split("\"depth\":1").length, thick.split("\"depth\":1").length);
    }

    @Test
    void toolTipImageForANodeAndNoneForNull() throws Exception {
        TreeMapModel<Object, ?, ?, Color, ?> model = ModelTest.load(ModelTest.SAMPLE);
        model.getSettings().setDimension(new Dimension(400, 300));
        TreeMapView<Object> view = new TreeMapView<>(model);
        // A null node has no tooltip image, and a tooltip with no node has no preferred location.
        assertNull(view.getToolTipImage(null));
        assertNull(view.getToolTip().getPreferredLocation());
        Object asia = ModelTest.child(model, model.getRoot(), "Asia");
        BufferedImage image = view.getToolTipImage(asia);
        assertTrue(image.getWidth() > 20 && image.getHeight() > 30);
        view.getToolTip().setNode(asia);
        Point location = view.getToolTip().getPreferredLocation();
        // Once a node is set, the tooltip must be placed inside the 400 by 300 treemap.
        assertTrue(location.x >= 0 && location.x + image.getWidth() <= 400);
        assertTrue(location.y >= 0 && location.y + image.getHeight() <= 300);
    }
}

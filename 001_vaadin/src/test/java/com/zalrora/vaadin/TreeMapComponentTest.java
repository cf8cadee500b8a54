/*
 * Tests the Vaadin treemap pieces against the Cities sample grouped by Region and Country. These
 * are the server RPC of TreeMapComponent, the PNG from TreeMapStreamSource, the hierarchy queries
 * of TreeMapModelDataProvider, AWT2Geometry's shape-to-Path conversion and picking in
 * AbstractIGraphics. The helpers load the sample, find a child by its label and build click
 * details at a rectangle's centre. Each test builds its own model, so selection, drill-down and
 * dimension changes do not carry over between tests.
 */
package com.zalrora.vaadin;

import com.macrofocus.common.geom.Dimension;
import com.macrofocus.data.source.DataSourceFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.swing.SwingTreeMap;
import com.zalrora.vaadin.client.TreeMapComponentServerRpc;
import com.zalrora.vaadin.shared.AbstractIGraphics;
import com.zalrora.vaadin.shared.Geometry;
import com.zalrora.vaadin.shared.Path;
import com.zalrora.vaadin.shared.Point;
import com.zalrora.vaadin.shared.Rectangle;
import com.zalrora.vaadin.treetable.TreeMapModelDataProvider;
import com.vaadin.data.provider.HierarchicalQuery;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.shared.MouseEventDetails;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TreeMapComponentTest {

    /** The sample data set grouped by region and country. */
    static TreeMapModel<Object, ?, ?, java.awt.Color, java.awt.Font> sample() throws Exception {
        // The data path is resolved against the working directory, so the tests must run from a
        // module folder that sits beside the data folder.
        TreeMapDocument document = new TreeMapDocument("Cities.mtm", "", DataSourceFactory.getDataSource(new File("../data/Cities.mtm").toURI().toURL(), "TreeMap").loadDataFrame(null), null, null, null, null);
        // Grouping gives four levels (root, region, country, city), so a city such as Paris is
        // reached with three child() steps.
        document.getTreeMapModel().getSettings().setGroupBy(List.of("Region", "Country"));
        document.getTreeMapModel().getSettings().setLabel("City");
        return document.getTreeMapModel();
    }

    /**
     * Searches linearly and returns the first child whose label matches, so duplicate labels
     * resolve to the earliest one.
     */
    static Object child(TreeMapModel<Object, ?, ?, ?, ?> model, Object parent, String label) {
        for (Object child : model.getChildren(parent)) {
            if (model.getLabel(child).equals(label)) {
                return child;
            }
        }
        // Failing with the label as the message means a missing node names itself in the test
        // report.
        throw new AssertionError(label);
    }

    /** A click at the centre of r, on a component placed 100 pixels right of and below the page's corner. */
    static MouseEventDetails at(Rectangle2D r) {
        MouseEventDetails details = new MouseEventDetails();
        // The relative coordinates are local to the component and the client coordinates are local
        // to the page. The casts truncate, so a centre x of 150.7 gives 150 relative and 250
        // client.
        details.setRelativeX((int) r.getCenterX());
        details.setRelativeY((int) r.getCenterY());
        details.setClientX((int) r.getCenterX() + 100);
        details.setClientY((int) r.getCenterY() + 100);
        return details;
    }

    @Test
    void serverRpcResizesSelectsDrillsAndSetsTheTooltipNode() throws Exception {
        TreeMapModel<Object, ?, ?, java.awt.Color, java.awt.Font> model = sample();
        SwingTreeMap<Object, ?, ?> treeMap = new SwingTreeMap<>(model);
        TreeMapComponent component = new TreeMapComponent(treeMap);
        // getImplementation is not public, so reflection fetches the RPC object that the component
        // registered. The test can then call it as a client message would.
        java.lang.reflect.Method registered = ServerRpcManager.class.getDeclaredMethod("getImplementation");
        registered.setAccessible(true);
        TreeMapComponentServerRpc rpc = (TreeMapComponentServerRpc) registered.invoke(component.getRpcManager(TreeMapComponentServerRpc.class.getName()));

        // The resize must come first because the layout bounds read below come from this 400 by
        // 300 area. The size must reach both the model settings and the shared state.
        rpc.resized(400, 300);
        assertEquals(400, model.getSettings().getDimension().width);
        assertEquals(300, model.getSettings().getDimension().height);
        assertEquals(400, component.getState().getTreeMapWidth());
        assertEquals(300, component.getState().getTreeMapHeight());

        Object europe = child(model, model.getRoot(), "Europe");
        Object france = child(model, europe, "France");
        Object paris = child(model, france, "Paris");
        // The bounds are read from the current layout, so the hover and clicks land on Paris
        // wherever the layout has placed it.
        Rectangle2D parisBounds = treeMap.getView().getLayout().get(paris);
        rpc.mouseMoved((int) parisBounds.getCenterX(), (int) parisBounds.getCenterY(), 0);
        assertSame(paris, treeMap.getView().getToolTip().getNode());

        rpc.clicked(at(parisBounds));
        assertTrue(model.getSelection().isSelected(paris));
        // A zero-size rectangle at (500, 500) has its centre there, outside the 400 by 300 area,
        // and a click there clears the selection.
        rpc.clicked(at(new Rectangle2D.Double(500, 500, 0, 0)));
        assertFalse(model.getSelection().isSelected(paris));

        // Each double-click first drills one level deeper (root, then Europe, then France), and
        // the third returns to the root. The bounds of Paris are re-read before each double-click
        // because drilling lays the view out again.
        rpc.doubleClicked(at(parisBounds));
        assertSame(europe, model.getCurrentRoot());
        rpc.doubleClicked(at(treeMap.getView().getLayout().get(paris)));
        assertSame(france, model.getCurrentRoot());
        rpc.doubleClicked(at(treeMap.getView().getLayout().get(paris)));
        assertSame(model.getRoot(), model.getCurrentRoot());
    }

    @Test
    void streamSourceGivesAPngOfTheDimensionAndNullWithoutOne() throws Exception {
        TreeMapModel<Object, ?, ?, java.awt.Color, java.awt.Font> model = sample();
        TreeMapStreamSource source = new TreeMapStreamSource(new SwingTreeMap<>(model));
        // With no dimension set there is nothing to render, and getStream gives null.
        assertNull(source.getStream());
        model.getSettings().setDimension(new Dimension(200, 100));
        java.awt.image.BufferedImage image = ImageIO.read(source.getStream());
        assertEquals(200, image.getWidth());
        assertEquals(100, image.getHeight());
    }

    @Test
    void dataProviderCountsAndFetchesChildren() throws Exception {
        TreeMapModel<Object, ?, ?, java.awt.Color, java.awt.Font> model = sample();
        TreeMapModelDataProvider<Object, Void> provider = new TreeMapModelDataProvider<>(model);
        // A query with a null parent asks for the root's children. The expected order is the
        // model's order, not alphabetical order.
        assertEquals(3, provider.getChildCount(new HierarchicalQuery<>(null, null)));
        List<String> regions = provider.fetchChildren(new HierarchicalQuery<>(null, null)).map(model::getLabel).collect(Collectors.toList());
        assertEquals(List.of("Europe", "Asia", "Americas"), regions);
        Object europe = child(model, model.getRoot(), "Europe");
        assertEquals(4, provider.getChildCount(new HierarchicalQuery<>(null, europe)));
        assertTrue(provider.hasChildren(europe));
        assertFalse(provider.hasChildren(child(model, child(model, europe, "Spain"), "Madrid")));
    }

    @Test
    void rectangleBecomesAClosedPath() {
        // The anonymous Shape supplies only AWT's path iterator for the rectangle (10, 20, 30,
        // 40). Its own contains always answers false, so the checks below exercise the converted
        // Path's contains.
        Path path = AWT2Geometry.toPath(new com.macrofocus.geom.Shape() {
            public boolean contains(com.macrofocus.geom.Point2D point) {
                return false;
            }

            public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at) {
                return new Rectangle2D.Double(10, 20, 30, 40).getPathIterator(at);
            }
        });
        // The first segment is a move (type 0) to the corner (10, 20). The last segment is a close
        // (type 4) that carries no points.
        assertEquals(0, path.getSegments()[0].getType());
        assertEquals(10, path.getSegments()[0].getPoints()[0].getX());
        assertEquals(20, path.getSegments()[0].getPoints()[0].getY());
        assertEquals(4, path.getSegments()[path.getSegments().length - 1].getType());
        assertEquals(0, path.getSegments()[path.getSegments().length - 1].getPoints().length);
        // The rectangle spans x from 10 to 40 and y from 20 to 60. So (25, 40) is inside, (45, 40)
        // lies right of it and (25, 70) lies below it.
        assertTrue(path.contains(new Point(25, 40)));
        assertFalse(path.contains(new Point(45, 40)));
        assertFalse(path.contains(new Point(25, 70)));
    }

    @Test
    void pickingCallsBackTheLastContainingGeometry() {
        List<Object> picked = new ArrayList<>();
        // Drawing and filling do nothing here, so only the picking logic runs.
        AbstractIGraphics graphics = new AbstractIGraphics() {
            protected void draw(Geometry geometry) {
            }

            protected void fill(Geometry geometry) {
            }
        };
        Point point = new Point(5, 5);
        // The point (5, 5) lies in the first two rectangles and not in the third. By the time
        // endPick returns, only the last containing geometry, "over", has been reported.
        graphics.beginPick();
        graphics.fill(new Rectangle(0, 0, 10, 10), point, "under", picked::add);
        graphics.draw(new Rectangle(2, 2, 10, 10), point, "over", picked::add);
        graphics.fill(new Rectangle(20, 20, 10, 10), point, "elsewhere", picked::add);
        graphics.endPick();
        assertEquals(List.of("over"), picked);
        graphics.beginPick();
        graphics.fill(new Rectangle(20, 20, 10, 10), point, "elsewhere", picked::add);
        // A null point never matches, so the second pick round adds nothing.
        graphics.fill(new Rectangle(0, 0, 10, 10), null, "no point", picked::add);
        graphics.endPick();
        assertEquals(List.of("over"), picked);
    }
}

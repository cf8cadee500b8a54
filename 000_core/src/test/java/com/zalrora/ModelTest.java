/*
 * Tests model loading and model behaviour on the sample Cities.mtm and on small files written to a
 * temporary folder. The load helper follows the same steps as the example UI: it loads the data
 * frame, builds a document, and applies the saved settings when the file has any. The child helper
 * finds nodes by label. The tests check the grouped tree and its summed sizes, the settings
 * restored from the file, the default settings chosen when the file has none, IOException on
 * broken files, and the events fired when the model changes.
 */
package com.zalrora;

import com.macrofocus.application.ApplicationModelFactory;
import com.macrofocus.data.source.DataSource;
import com.macrofocus.data.source.DataSourceFactory;
import com.macrofocus.persistence.xom.XomElement;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.persistence.TreeMapPersistence;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ModelTest {
    /**
     * The relative path is resolved against the working directory, so the tests need a data folder
     * beside the module folder.
     */
    static final URL SAMPLE = url(Path.of("../data/Cities.mtm"));

    static URL url(Path path) {
        try {
            return path.toUri().toURL();
        } catch (IOException e) {
            // toURL declares MalformedURLException, an IOException; wrapping it unchecked lets url
            // be called from the static field initialiser.
            throw new IllegalArgumentException(e);
        }
    }

    /** Loads a data set and applies its saved settings, as the web app does. */
    static TreeMapModel<Object, ?, ?, java.awt.Color, ?> load(URL url) throws Exception {
        DataSource dataSource = DataSourceFactory.getDataSource(url, "TreeMap");
        // getFile gives the URL's path, and the document keeps only its last part as the name.
        TreeMapDocument document = new TreeMapDocument(url.getFile(), url.toExternalForm(), dataSource.loadDataFrame(null), null, null, null, null);
        Document xml = dataSource.getDocument(ApplicationModelFactory.TREEMAP);
        // A file without a saved treemap element gives null, and the model then keeps the defaults
        // it got when it was built.
        if (xml != null) {
            new TreeMapPersistence<>(document, null, null, null, null, null, AlgorithmFactory.getInstance(), null, null)
                    .load(new XomElement(xml.getRootElement()));
        }
        return document.getTreeMapModel();
    }

    static <N> N child(TreeMapModel<N, ?, ?, ?, ?> model, N parent, String label) {
        for (N child : model.getChildren(parent)) {
            if (model.getLabel(child).equals(label)) {
                return child;
            }
        }
        // The missing label is the error message, so a failed lookup shows which node was not
        // found.
        throw new AssertionError(label);
    }

    @Test
    void sampleLoadsIntoGroupedTreeWithSummedSizes() throws Exception {
        TreeMapModel<Object, ?, ?, java.awt.Color, ?> model = load(SAMPLE);
        Object root = model.getRoot();
        assertEquals(3, model.getChildCount(root));
        Object europe = child(model, root, "Europe");
        assertEquals(4, model.getChildCount(europe));
        Object france = child(model, europe, "France");
        assertEquals(4, model.getChildCount(france));
        // A country's size is the sum of its cities' populations: 2161 + 870 + 522 + 498 = 4051.
        assertEquals(2161 + 870 + 522 + 498, model.getSize(france), 1e-9);
        // The size column's value for a group node equals the node's summed size.
        assertEquals(model.getSize(france), model.getValueAt(france, "Population"));
        Object paris = child(model, france, "Paris");
        assertTrue(model.hasNoChildren(paris));
        assertEquals("France", model.getValueAt(france, "Country"));
        assertEquals(URL.class, model.getColumnClass("Wikipedia"));
        assertEquals(new URL("https://en.wikipedia.org/wiki/Paris"), model.getValueAt(paris, "Wikipedia"));
        double sum = 0;
        for (Object region : model.getChildren(root)) {
            sum += model.getSize(region);
        }
        // The root's size must equal the sum of its three regions' sizes.
        assertEquals(sum, model.getSize(root), 1e-9);
    }

    @Test
    void savedSettingsAreApplied() throws Exception {
        TreeMapSettings settings = load(SAMPLE).getSettings();
        assertEquals(List.of("Region", "Country"), settings.getGroupBy());
        assertEquals("Population", settings.getSize());
        assertEquals("Growth", settings.getColor());
        assertEquals("City", settings.getLabel());
        assertEquals(Algorithm.Squarified, settings.getAlgorithm());
        assertEquals(Rendering.Cushion, settings.getRendering());
        assertEquals(2, settings.getDefaultFieldSettings().getBorderThickness());
    }

    @Test
    void fileWithoutSettingsGetsDefaults(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("plain.mtm");
        // A tab-separated table with header Name, Size, Link and Change, and rows a (size 3,
        // change -1) and b (size 1, change 2).
        Files.writeString(file, "<mtm><data><![CDATA[Name\tSize\tLink\tChange\na\t3\thttp://a.example/\t-1\nb\t1\thttp://b.example/\t2\n]]></data></mtm>");
        assertNull(DataSourceFactory.getDataSource(url(file), "TreeMap").getDocument(ApplicationModelFactory.TREEMAP));
        TreeMapModel<Object, ?, ?, java.awt.Color, ?> model = load(url(file));
        // With no saved settings the model picks Size for size, Change for color and Name for
        // label.
        assertEquals("Size", model.getSettings().getSize());
        assertEquals("Change", model.getSettings().getColor());
        assertEquals("Name", model.getSettings().getLabel());
        assertEquals(2, model.getChildCount(model.getRoot()));
        // Root size is 3 + 1 = 4; the two rows are direct children of the root.
        assertEquals(4, model.getSize(model.getRoot()));
        // The color field's range is taken from the Change column: -1 and 2.
        assertEquals(-1.0, model.getNumericMin(model.getSettings().getColorTreeMapField()));
        assertEquals(2.0, model.getNumericMax(model.getSettings().getColorTreeMapField()));
    }

    @Test
    void malformedFilesFailWithIOException(@TempDir Path dir) throws Exception {
        // The three cases are an unclosed document, a row with fewer cells than the header, and a
        // wrong root element.
        for (String text : new String[]{"<mtm><data>", "<mtm><data>A\tB\n1</data></mtm>", "<other/>"}) {
            Path file = dir.resolve("bad.mtm");
            Files.writeString(file, text);
            // The same file path is rewritten each round; the text is the assertion message.
            assertThrows(IOException.class, () -> load(url(file)), text);
        }
    }

    @Test
    void currentRootSelectionAndSettingsFireChanges() throws Exception {
        TreeMapModel<Object, ?, ?, java.awt.Color, ?> model = load(SAMPLE);
        List<TreeMapEvent> events = new ArrayList<>();
        model.addListener(new TreeMapListener() {
            public void tableModelChanged() {
            }

            public void treeMapChanged(TreeMapEvent event) {
                events.add(event);
            }
        });
        Object asia = child(model, model.getRoot(), "Asia");
        model.setCurrentRoot(asia);
        assertEquals(asia, model.getCurrentRoot());
        model.getSelection().setSelectedIterable(List.of(asia));
        assertTrue(model.getSelection().isSelected(asia));
        model.getSelection().clearSelection();
        model.getSettings().setRendering(Rendering.Flat);
        model.getSettings().getDefaultFieldSettings().setBorderThickness(5);
        // One event is expected for each of the five changes: current root, selection set,
        // selection cleared, rendering and border thickness.
        assertEquals(5, events.size());
        model.getSettings().setGroupBy(List.of("Country"));
        // Changing the group-by moves the current root back to the tree's root.
        assertEquals(model.getRoot(), model.getCurrentRoot());
        // Grouping by Country alone puts the sample's ten countries directly under the root.
        assertEquals(10, model.getChildCount(model.getRoot()));
    }
}

/*
 * Loads one data set from a URL and shows it as a tree map filling the view, with a task bar below
 * it. The constructor reads the data frame, wraps it in a document and applies any saved tree map
 * settings from the data source. It then builds the tree map component from the document's model,
 * adds the task bar and initialises the component with the UI. As a navigator view, entering it
 * shows or hides the task bar according to the view parameters.
 */
package com.zalrora.webapp.ssr;

import com.macrofocus.application.ApplicationModelFactory;
import com.macrofocus.colormap.swing.SwingColorMapFactory;
import com.macrofocus.crossplatform.swing.SwingFactory;
import com.macrofocus.data.source.DataSource;
import com.macrofocus.data.source.DataSourceFactory;
import com.macrofocus.docking.DockingFactory;
import com.macrofocus.docking.vaadin.VaadinDockingFactory;
import com.macrofocus.format.swing.SwingFormatFactory;
import com.macrofocus.igraphics.swing.SwingImageFactory;
import com.macrofocus.molap.dataframe.DataFrame;
import com.macrofocus.palette.swing.SwingPaletteFactory;
import com.macrofocus.persistence.xom.XomElement;
import com.macrofocus.persistence.xom.XomElementFactory;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.TreeMap;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.ConfigurationPanel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.persistence.TreeMapPersistence;
import com.zalrora.app.java.document.persistence.DefaultColorMapState;
import com.zalrora.swing.SwingTreeMap;
import com.zalrora.vaadin.TreeMapComponent;
import com.vaadin.navigator.Navigator;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.Notification;
import com.vaadin.ui.VerticalLayout;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.net.URL;

import nu.xom.Document;

/**
 * A view with the tree map filling the height and the task bar below. If loading fails, an error
 * is shown and both fields are left null.
 */
public class VaadinTreeMapViewView extends VerticalLayout implements View {
    /**
     * The empty name makes this the navigator's default view, shown when the URI fragment names no
     * view.
     */
    public final static String NAME = "";

    private TreeMapComponent treeMapComponent;
    private TreeMapTaskBar taskBar;

    private final DockingFactory<Component> dockingFactory = VaadinDockingFactory.getInstance();

    public VaadinTreeMapViewView(final TreeMapUI ui, URL dataURL, Navigator navigator) {
        setId("mainLayout");
        setSizeFull();
        setSpacing(false);
        setMargin(false);

        try {
            final DataSource dataSource = DataSourceFactory.getDataSource(dataURL, "TreeMap");
            final DataFrame<?, String, ?> dataFrame = dataSource.loadDataFrame(null);

            final TreeMapDocument document = new TreeMapDocument(dataURL.getFile(), dataURL.toExternalForm(), dataFrame, null, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());

            // When the data source returns no XML document for the tree map application, the
            // settings step is skipped.
            final Document xml = dataSource.getDocument(ApplicationModelFactory.TREEMAP);
            if (xml != null) {
                final XomElementFactory elementFactory = new XomElementFactory();
                final TreeMapPersistence<Color, Font, File> persistence = new TreeMapPersistence<Color, Font, File>(document,
                        SwingFactory.getInstance(), SwingFactory.getInstance(), AggregationFactory.getInstance(), SwingPaletteFactory.getInstance(),
                        SwingFormatFactory.getInstance(),  AlgorithmFactory.getInstance(), elementFactory,
                        new DefaultColorMapState(SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), elementFactory)
                );

                // The settings are loaded before createTreeMap, so the component is built from the
                // configured model.
                persistence.load(new XomElement(xml.getRootElement()));
            }

            // createTreeMap also stores the component in treeMapComponent, which the init call
            // below relies on.
            final TreeMapComponent treeMap = createTreeMap(document.getTreeMapModel());
            this.addComponent(treeMap);
            // An expand ratio of 1 gives the tree map all the height not taken by the task bar.
            setExpandRatio(treeMap, 1);

            // This view is the full-screen target; the applet button opens AppletView.
            taskBar = new TreeMapTaskBar(ui, this, navigator, treeMap.getTreeMap(), AppletView.NAME);
            this.addComponent(taskBar);

            // Called only after the component and the task bar are in the layout. On failure the
            // catch clears both fields, so enter can tell that loading failed.
            treeMapComponent.init(ui);
         } catch (Exception e) {
            e.printStackTrace();
            // Any failure while loading or building is caught here. The view is still created,
            // holding whatever components were added before the error.
            Notification.show("Could not load the data set", e.getMessage(), Notification.Type.ERROR_MESSAGE);
            treeMapComponent = null;
            taskBar = null;
        }
    }


    private TreeMapComponent createTreeMap(TreeMapModel model) {
        final TreeMap treeMap = new SwingTreeMap(model);
        treeMapComponent = new TreeMapComponent(treeMap);
        treeMapComponent.setId("treeMap");
        treeMapComponent.setSizeFull();
        return treeMapComponent;
    }

    public ConfigurationPanel<Component, Color, Font> createConfiguration() {
        return null;
    }

    public void enter(ViewChangeListener.ViewChangeEvent event) {
        if (taskBar == null) {
            // Loading failed, so there is no task bar
            return;
        } else if (event.getParameters() == null || event.getParameters().isEmpty()) {
            // Make sure the task bar is visible
            taskBar.setVisible(true);
        } else if (event.getParameters().contains("taskBar=false")) {
            // Uses contains, not equals, so "taskBar=false" anywhere in the parameters hides the
            // bar, for example "a/taskBar=false".
            taskBar.setVisible(false);
        } else {
            // Any other parameters, such as "taskBar=true", show the bar again, undoing a hide
            // from an earlier visit.
            taskBar.setVisible(true);
        }
    }
}

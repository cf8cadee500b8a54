/*
 * A Vaadin UI that loads the sample data file, applies its saved treemap settings, and shows three
 * views of the same model. The treemap takes the top part of the page and the details table and
 * tree table sit side by side below it. Because all three share one model, changes made in one
 * view reach the others through that model. The nested servlet serves this UI for every path.
 */
package com.zalrora.vaadin.example;

import com.macrofocus.application.ApplicationModelFactory;
import com.macrofocus.data.source.DataSource;
import com.macrofocus.data.source.DataSourceFactory;
import com.macrofocus.persistence.xom.XomElement;
import com.zalrora.AlgorithmFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.persistence.TreeMapPersistence;
import com.zalrora.vaadin.VaadinTreeMap;
import com.zalrora.vaadin.details.VaadinDetails;
import com.zalrora.vaadin.treetable.VaadinTreeTable;
import com.vaadin.annotations.Push;
import com.vaadin.annotations.Theme;
import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.server.DefaultErrorHandler;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.servlet.annotation.WebServlet;

import nu.xom.Document;

/**
 * The sample data set (data/Cities.mtm, or Cities.mtm in the folder of the "data" system property)
 * as a treemap at the page's top-left corner, with its details table and tree table below.
 */
@Theme("treemap")
@Push
public class ExampleUI extends UI {

    @WebServlet(urlPatterns = "/*", asyncSupported = true)
    @VaadinServletConfiguration(ui = ExampleUI.class, widgetset = "com.zalrora.vaadin.TreeMapWidgetset", productionMode = false)
    public static class Servlet extends VaadinServlet {
    }

    @Override
    protected void init(VaadinRequest request) {
        // As in the web app: an image stream that the browser dropped for a newer one is only printed.
        setErrorHandler(event -> {
            // An IOException is only printed; every other error gets Vaadin's default handling.
            if (event.getThrowable() instanceof IOException) {
                event.getThrowable().printStackTrace();
            } else {
                DefaultErrorHandler.doDefault(event);
            }
        });
        try {
            // The "data" system property names the folder; without it, a relative "data" folder
            // under the working directory is used.
            URL url = new File(System.getProperty("data", "data"), "Cities.mtm").toURI().toURL();
            DataSource dataSource = DataSourceFactory.getDataSource(url, "TreeMap");
            TreeMapDocument document = new TreeMapDocument(url.getFile(), url.toExternalForm(), dataSource.loadDataFrame(null), null, null, null, null);
            // The same steps as ModelTest.load: settings are applied only when the file has a
            // saved treemap element.
            Document xml = dataSource.getDocument(ApplicationModelFactory.TREEMAP);
            if (xml != null) {
                new TreeMapPersistence<>(document, null, null, null, null, null, AlgorithmFactory.getInstance(), null, null)
                        .load(new XomElement(xml.getRootElement()));
            }
            TreeMapModel model = document.getTreeMapModel();
            Component treeMap = new VaadinTreeMap(model).getNativeComponent();
            Component details = new VaadinDetails(model).getNativeComponent();
            Component treeTable = new VaadinTreeTable(model).getNativeComponent();
            details.setSizeFull();
            treeTable.setSizeFull();
            HorizontalLayout tables = new HorizontalLayout(details, treeTable);
            tables.setSizeFull();
            VerticalLayout layout = new VerticalLayout(treeMap, tables);
            layout.setMargin(false);
            layout.setSizeFull();
            // With ratios 3 and 2, the treemap gets 3/5 of the height and the tables 2/5.
            layout.setExpandRatio(treeMap, 3);
            layout.setExpandRatio(tables, 2);
            setContent(layout);
        } catch (Exception e) {
            // Any failure while loading or building is rethrown unchecked, so init fails and the
            // UI is never shown.
            throw new RuntimeException(e);
        }
    }
}

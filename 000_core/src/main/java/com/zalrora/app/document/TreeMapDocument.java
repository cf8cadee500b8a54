/*
 * Holds one data set for display: the constructor wraps the data frame in a new treemap model and
 * keeps only the last path part of the given name, while the URL is stored unchanged; later
 * setting changes go to that model through getTreeMapModel.
 */
package com.zalrora.app.document;

import com.macrofocus.colormap.swing.SwingColorMapFactory;
import com.macrofocus.crossplatform.swing.SwingFactory;
import com.macrofocus.igraphics.swing.SwingImageFactory;
import com.macrofocus.molap.dataframe.DataFrame;
import com.macrofocus.molap.persistence.DataSourcePersistence;
import com.zalrora.DefaultTreeMapModel;
import com.zalrora.TreeMapModel;

/**
 * A named data set and the treemap model built over it.
 */
public class TreeMapDocument {
    private final String name;
    private final String url;
    private final DefaultTreeMapModel treeMapModel;

    @SuppressWarnings("unchecked")
    public TreeMapDocument(String name, String url, DataFrame<?, String, ?> dataFrame, DataSourcePersistence persistence,
                           SwingFactory factory, SwingColorMapFactory colorMapFactory, SwingImageFactory imageFactory) {
        // Everything after the last slash is kept, so "/data/Cities.mtm" becomes "Cities.mtm"; a
        // name without a slash has lastIndexOf -1, giving index 0 and the whole name. A null name
        // throws NullPointerException.
        this.name = name.substring(name.lastIndexOf('/') + 1);
        this.url = url;
        // The unchecked cast lets any data frame through; its row and value types are not checked
        // here.
        this.treeMapModel = new DefaultTreeMapModel((DataFrame<Integer, String, Object>) dataFrame);
    }

    /**
     * @return the last part of the name the document was made with
     */
    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public TreeMapModel getTreeMapModel() {
        return treeMapModel;
    }
}

// Replacement for the maker's com.macrofocus.data.source.DataSource (no registry serves it).
package com.macrofocus.data.source;

import com.macrofocus.application.ApplicationModel;
import com.macrofocus.molap.dataframe.DataFrame;

import java.io.IOException;
import java.sql.SQLException;

import nu.xom.Document;

public interface DataSource {
    DataFrame<Integer, String, Object> loadDataFrame(Object listener) throws IOException, SQLException;

    /**
     * @return the settings that the application saved with the data, or null
     */
    Document getDocument(ApplicationModel applicationModel) throws IOException;
}

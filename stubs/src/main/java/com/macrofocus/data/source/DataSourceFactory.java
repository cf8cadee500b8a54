// Replacement for the maker's com.macrofocus.data.source.DataSourceFactory (no registry serves it).
// It reads .mtm files: UTF-8 XML whose <mtm> root holds a <data> element with a tab-separated table
// (first line the column names) and, optionally, one settings element per application.
package com.macrofocus.data.source;

import com.macrofocus.application.ApplicationModel;
import com.macrofocus.molap.dataframe.DataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

public class DataSourceFactory {

    public static DataSource getDataSource(final URL url, String applicationName) {
        return new DataSource() {
            private Element root;

            private Element getRoot() throws IOException {
                if (root == null) {
                    try (InputStream in = url.openStream()) {
                        root = new Builder().build(in).getRootElement();
                    } catch (ParsingException e) {
                        throw new IOException(url + " is not well-formed: " + e.getMessage(), e);
                    }
                }
                return root;
            }

            public DataFrame<Integer, String, Object> loadDataFrame(Object listener) throws IOException {
                Element data = getRoot().getFirstChildElement("data");
                if (!getRoot().getLocalName().equals("mtm") || data == null) {
                    throw new IOException(url + " has no <mtm><data> table");
                }
                return parse(data.getValue().trim());
            }

            public Document getDocument(ApplicationModel applicationModel) throws IOException {
                Element settings = getRoot().getFirstChildElement(applicationModel.getName());
                return settings != null ? new Document(settings.copy()) : null;
            }
        };
    }

    private static DataFrame<Integer, String, Object> parse(String table) throws IOException {
        final String[] lines = table.split("\r?\n");
        final String[] names = lines[0].split("\t", -1);
        final Object[][] values = new Object[lines.length - 1][];
        for (int row = 0; row < values.length; row++) {
            String[] cells = lines[row + 1].split("\t", -1);
            values[row] = Arrays.copyOf(cells, cells.length, Object[].class);
            if (values[row].length != names.length) {
                throw new IOException("Line " + (row + 2) + " has " + values[row].length + " cells, not " + names.length);
            }
        }
        final List<Class<?>> classes = new ArrayList<>();
        for (int column = 0; column < names.length; column++) {
            classes.add(convert(values, column));
        }
        return new DataFrame<Integer, String, Object>() {
            public int getRowCount() {
                return values.length;
            }

            public int getColumnCount() {
                return names.length;
            }

            public String getColumn(int column) {
                return names[column];
            }

            public Class<?> getColumnClass(int column) {
                return classes.get(column);
            }

            public Object getValueAt(int row, int column) {
                return values[row][column];
            }
        };
    }

    /**
     * Converts the cells of a column in place: to Double when all are numbers, to URL when all are
     * http(s) addresses; empty cells become null and do not count.
     *
     * @return the column's class
     */
    private static Class<?> convert(Object[][] values, int column) {
        boolean numbers = true;
        boolean urls = true;
        for (Object[] row : values) {
            String cell = (String) row[column];
            if (!cell.isEmpty()) {
                numbers &= isNumber(cell);
                urls &= cell.startsWith("http://") || cell.startsWith("https://");
            }
        }
        for (Object[] row : values) {
            String cell = (String) row[column];
            try {
                row[column] = cell.isEmpty() ? null : numbers ? Double.valueOf(cell) : urls ? new URL(cell) : cell;
            } catch (MalformedURLException e) {
                row[column] = cell;
            }
        }
        return numbers ? Double.class : urls ? URL.class : String.class;
    }

    private static boolean isNumber(String cell) {
        try {
            Double.parseDouble(cell);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

/*
 * Converts a .mtm dataset into the JSON treemap description used by the browser page. The file is
 * resolved under the datasets location, loaded as a DataSource and DataFrame, and wrapped in a
 * TreeMapDocument built with the Swing factories. If the source carries a treemap XML section, its
 * saved settings are restored onto the document. Optional query parameters then override the
 * rendering and the default border thickness before the document is written out as JSON. Every
 * checked failure along the way, including SQL errors from loading data, is reported as 404.
 */
package com.zalrora.webapp.rest;

import com.macrofocus.application.ApplicationModelFactory;
import com.macrofocus.colormap.swing.SwingColorMapFactory;
import com.macrofocus.crossplatform.swing.SwingFactory;
import com.macrofocus.data.source.DataSource;
import com.macrofocus.data.source.DataSourceFactory;
import com.macrofocus.format.swing.SwingFormatFactory;
import com.macrofocus.igraphics.swing.SwingImageFactory;
import com.macrofocus.molap.dataframe.DataFrame;
import com.macrofocus.palette.swing.SwingPaletteFactory;
import com.macrofocus.persistence.xom.XomElement;
import com.macrofocus.persistence.xom.XomElementFactory;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.RenderingFactory;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.persistence.TreeMapPersistence;
import com.zalrora.app.java.document.JavaTreeMapApplication;
import com.zalrora.app.java.document.persistence.DefaultColorMapState;
import com.zalrora.webapp.ssr.TreeMapUI;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import nu.xom.Document;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.VFS;

@Path("/json/{file:.*}.mtm")
public class JSONResource {
    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getTreeMapAsResponse(@PathParam("file") String file, @QueryParam("rendering") String rendering,
            @QueryParam("borderThickness") Double borderThickness) {

        InputStream in = null;
        try {
            final FileSystemManager fsManager = VFS.getManager();
            final FileObject directory = fsManager.resolveFile(TreeMapUI.getDatasetsLocation());
            // DESCENDENT scope rejects a name that resolves outside the datasets directory.
            final FileObject fileObject = directory.resolveFile(file + ".mtm", NameScope.DESCENDENT);

            final URL dataURL = fileObject.getURL();
            final DataSource dataSource = DataSourceFactory.getDataSource(dataURL, "TreeMap");
            DataFrame<?, String, ?> dataFrame = dataSource.loadDataFrame(null);

            final TreeMapDocument document = new TreeMapDocument(dataURL.getFile(), dataURL.toExternalForm(), dataFrame, null,
                    SwingFactory.getInstance(), SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());

            // Only sources that contain a TREEMAP document have saved settings; without one, the
            // document keeps whatever settings it was constructed with.
            Document xml = dataSource.getDocument(ApplicationModelFactory.TREEMAP);
            if (xml != null) {
                // The same element factory is shared by the persistence object and its color-map
                // state, so both work with XOM-backed elements.
                XomElementFactory elementFactory = new XomElementFactory();
                TreeMapPersistence<Color, Font, File> persistence = new TreeMapPersistence<>(
                        document, SwingFactory.getInstance(), SwingFactory.getInstance(), AggregationFactory.getInstance(),
                        SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(),
                        AlgorithmFactory.getInstance(), elementFactory,
                        new DefaultColorMapState<Color>(SwingFactory.getInstance(),
                                SwingPaletteFactory.getInstance(), elementFactory));
                // Saved settings are loaded before the query overrides below, so a rendering or
                // borderThickness given in the URL wins over the stored value.
                persistence.load(new XomElement(xml.getRootElement()));
            }

            // Absent query parameters arrive as null and leave the loaded setting unchanged; the
            // boxed Double lets a missing borderThickness be told apart from 0.
            if (rendering != null) {
                document.getTreeMapModel().getSettings().setRendering(RenderingFactory.getInstance().get(rendering));
            }

            if (borderThickness != null) {
                // For ?borderThickness=2, only the default field settings get a border thickness
                // of 2.0; per-field settings are not touched here.
                document.getTreeMapModel().getSettings().getDefaultFieldSettings().setBorderThickness(borderThickness);
            }

            // The whole JSON string is built in memory before the response starts.
            final String json = JavaTreeMapApplication.saveToJSON(document, SwingFactory.getInstance(), SwingFactory.getInstance(),
                    SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance());
            in = new ByteArrayInputStream(json.getBytes());
        } catch (SQLException e) {
            e.printStackTrace();
            throw new WebApplicationException(404);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new WebApplicationException(404);
        } catch (FileSystemException e) {
            e.printStackTrace();
            throw new WebApplicationException(404);
        } catch (IOException e) {
            e.printStackTrace();
            throw new WebApplicationException(404);
        }
        return Response.ok(in).build();
    }

}

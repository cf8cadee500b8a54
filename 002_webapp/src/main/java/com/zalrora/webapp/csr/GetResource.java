/*
 * Serves the HTML page for one treemap dataset. The .mtm name from the URL is resolved under the
 * datasets location, and if that file exists the page is pointed at the JSON endpoint for it. The
 * page itself is the TreeMap.html resource with three placeholders filled in: the relative path, a
 * cookie string built from a properties map, and the server's default locale. File-system and read
 * failures both become a 404.
 */
package com.zalrora.webapp.csr;

import com.macrofocus.common.properties.MutableProperties;
import com.macrofocus.common.properties.SimpleProperties;
import com.zalrora.webapp.ssr.TreeMapUI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.VFS;

@Path("/{file:.*}.mtm")
public class GetResource {

    @GET
    @Produces({ MediaType.TEXT_HTML })
    public Response getTreeMapAsResponse(@PathParam("file") String file) {

        InputStream in = null;
        try {
            final FileSystemManager fsManager = VFS.getManager();
            FileObject directory = fsManager.resolveFile(TreeMapUI.getDatasetsLocation());

            // DESCENDENT scope makes VFS reject a name that resolves outside the datasets
            // directory with a FileSystemException, which is answered with 404. For a request to
            // a/b.mtm the template variable holds a/b, and the suffix is added back here.
            final FileObject fileObject = directory.resolveFile(file + ".mtm", NameScope.DESCENDENT);

            final String relativePath = TreeMapServerApplication.getRelativePath(file);

            final MutableProperties<String> properties = new SimpleProperties();
            properties.createProperty("relativePath", relativePath);

            // A missing dataset still yields the page, with dataset set to null in the cookie,
            // rather than an error.
            if (fileObject != null && fileObject.exists()) {
                // For a/b.mtm this gives relativePath + "rest/json/a/b.mtm", which is the URL
                // served by JSONResource.
                final String dataset = relativePath + "rest/json/" + file + ".mtm";
                properties.createProperty("dataset", dataset);
            } else {
                properties.createProperty("dataset", null);
            }
            String template;
            try (InputStream resource = getClass().getResourceAsStream("TreeMap.html")) {
                template = new String(resource.readAllBytes());
            }
            // replaceAll takes a regex, so the braces of each {{...}} placeholder are escaped;
            // every occurrence in the template is replaced.
            template = template.replaceAll("\\{\\{relativePath\\}\\}", relativePath);
            template = template.replaceAll("\\{\\{document.cookie\\}\\}", TreeMapServerApplication.toCookie(properties));
            template = template.replaceAll("\\{\\{locale\\}\\}", Locale.getDefault().toString());
            
            in = new ByteArrayInputStream(template.getBytes());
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

/*
 * Serves the same TreeMap.html page as the .mtm page handler, but for any path, which it treats as
 * a dataset folder. The cookie carries the relative path, the folder path and a null dataset, so
 * the page opens with no dataset loaded. Only a failure to read the template maps to 404.
 */
package com.zalrora.webapp.csr;

import com.macrofocus.common.properties.MutableProperties;
import com.macrofocus.common.properties.SimpleProperties;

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

@Path("/{datasetPath:.*}")
public class ListResource {

    @GET
    @Produces({ MediaType.TEXT_HTML })
    public Response getTreeMapAsResponse(@PathParam("datasetPath") String datasetPath) {

        InputStream in = null;
        try {
            final String relativePath = TreeMapServerApplication.getRelativePath(datasetPath);

            final MutableProperties<String> properties = new SimpleProperties();
            properties.createProperty("relativePath", relativePath);
            // datasetPath is passed on unchanged; whether that folder exists is not checked here.
            properties.createProperty("datasetPath", datasetPath);
            properties.createProperty("dataset", null);

            String template;
            try (InputStream resource = getClass().getResourceAsStream("TreeMap.html")) {
                template = new String(resource.readAllBytes());
            }
            // The placeholder substitution is the same as for a single dataset, and the cookie
            // string comes from the three properties set above.
            template = template.replaceAll("\\{\\{relativePath\\}\\}", relativePath);
            template = template.replaceAll("\\{\\{document.cookie\\}\\}", TreeMapServerApplication.toCookie(properties));
            template = template.replaceAll("\\{\\{locale\\}\\}", Locale.getDefault().toString());

            in = new ByteArrayInputStream(template.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            throw new WebApplicationException(404);
        }
        return Response.ok(in).build();
    }

}

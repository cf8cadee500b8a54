/*
 * Returns the raw bytes of a .mtm dataset file found under the datasets location, for a request
 * such as /get/a/b.mtm. Any VFS or I/O failure while resolving or opening the file becomes a 404.
 */
package com.zalrora.webapp.rest;

import com.zalrora.webapp.ssr.TreeMapUI;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.VFS;

@Path("/get/{file:.*}.mtm")
public class GetResource {

    @GET
    @Produces({ "application/x-treemap" })
    public Response getTreeMapAsResponse(@PathParam("file") String file) {

        InputStream in = null;
        try {
            final FileSystemManager fsManager = VFS.getManager();
            FileObject directory = fsManager.resolveFile(TreeMapUI.getDatasetsLocation());

            // DESCENDENT scope rejects names that leave the datasets directory by throwing
            // FileSystemException.
            final FileObject fileObject = directory.resolveFile(file + ".mtm", NameScope.DESCENDENT);
            in = new BufferedInputStream(fileObject.getURL().openStream());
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
        // The stream is left open and handed to the response, which copies it to the client.
        return Response.ok(in).build();
    }

}

/*
 * Lists the dataset files in the datasets location, or in a subfolder of it, as a JSON array of
 * base file names. A request to /list covers the root, and /list/{path} covers a folder beneath
 * it. Hidden, unreadable and non-file entries are skipped, so subfolders never appear. A missing
 * folder or a VFS error gives 404.
 */
package com.zalrora.webapp.rest;

import com.zalrora.webapp.ssr.TreeMapUI;

import java.net.URI;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.VFS;
import org.codehaus.jettison.json.JSONArray;

@Path("/list")
public class ListResource
{
    /**
     * Injected by the JAX-RS runtime.
     */
    @Context
    UriInfo uriInfo;

    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    public JSONArray getDatasetsAsJsonArray()
    {
        // null stands for the datasets root and is handled by the overload below.
        return getDatasetsAsJsonArray(null);
    }

    @GET
    @Path("{datasetPath:.*}")
    @Produces({ MediaType.APPLICATION_JSON })
    public JSONArray getDatasetsAsJsonArray(@PathParam("datasetPath") String datasetPath)
    {
        JSONArray filenames = new JSONArray();
        try
        {
            final FileSystemManager fsManager = VFS.getManager();
            FileObject directory = fsManager.resolveFile(TreeMapUI.getDatasetsLocation());
            if (datasetPath != null)
            {
                // DESCENDENT_OR_SELF accepts a path that resolves to the root itself, but rejects
                // one that leads outside it.
                directory = directory.resolveFile(datasetPath, NameScope.DESCENDENT_OR_SELF);
            }
            final FileObject[] files = TreeMapUI.getFiles(directory);
            if (files == null)
            {
                // The folder does not exist
                throw new WebApplicationException(404);
            }
            for (FileObject file : files)
            {
                // For a folder holding data.mtm and a subfolder sub, only "data.mtm" is added.
                if (!file.isHidden() && file.isReadable() && file.getType() == FileType.FILE)
                {
                    UriBuilder ub = uriInfo.getAbsolutePathBuilder();
                    String filename = file.getName().getBaseName();
                    URI fileUri = ub.path(filename).build();
                    filenames.put(filename);
                }
            }
        }
        catch (FileSystemException e)
        {
            // Only FileSystemException is caught, so the WebApplicationException thrown above for
            // a missing folder passes through unchanged as 404.
            e.printStackTrace();
            throw new WebApplicationException(e, 404);
        }
        // Names appear in the order of the array returned by TreeMapUI.getFiles.
        return filenames;
    }
}

/*
 * Accepts the upload of a dataset file by HTTP PUT and writes the request body to a name under the
 * datasets location. The request must pass three checks in order: uploads must be enabled, the
 * admin path segment must equal TreeMapUI.getAdmin(), and the md5 segment must equal
 * TreeMapUI.getPassword(). A disabled upload gives 500, a failed match gives 404, and VFS or write
 * failures give 404 with the cause attached.
 */
package com.zalrora.webapp.rest;

import com.zalrora.webapp.ssr.TreeMapUI;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.VFS;

/**
 * filename has no .* pattern, so it matches a single path segment and cannot include a subfolder.
 */
@Path("/put/{filename}/{admin}/{md5}")
public class PutResource {

    @PUT
    public void put(
            @PathParam("filename") String filename,
            @PathParam("admin") String admin,
            @PathParam("md5") String md5,
            byte[] in) {

        if (TreeMapUI.isUploadEnabled()) {
            // Both credential checks use exact, case-sensitive String.equals.
            if (admin == null || !admin.equals(TreeMapUI.getAdmin())) {
                throw new WebApplicationException(404);
            } else {
                if (md5 == null || !md5.equals(TreeMapUI.getPassword())) {
                    throw new WebApplicationException(404);
                } else {
                    FileObject file;
                    try {
                        final FileSystemManager fsManager = VFS.getManager();
                        FileObject directory = fsManager.resolveFile(TreeMapUI.getDatasetsLocation());

                        // DESCENDENT scope rejects names that leave the datasets directory.
                        file = directory.resolveFile(filename, NameScope.DESCENDENT);
                        // The file is created first if it is missing; an existing file is
                        // replaced, not appended to, by the output stream opened below.
                        if (!file.exists()) {
                            file.createFile();
                        }
                    } catch (FileSystemException e) {
                        e.printStackTrace();
                        throw new WebApplicationException(e, 404);
                    }

                    // file is always assigned here because the catch above rethrows, and closing
                    // the stream in try-with-resources completes the write.
                    try (OutputStream os = file.getContent().getOutputStream()) {
                        os.write(in);
                    } catch (FileSystemException e) {
                        e.printStackTrace();
                        throw new WebApplicationException(e, 404);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new WebApplicationException(e, 404);
                    }
                }
            }
        } else {
            // Reached only when uploads are disabled, before any credential check.
            throw new WebApplicationException(500);
        }

    }

}

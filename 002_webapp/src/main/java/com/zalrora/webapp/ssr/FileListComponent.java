/*
 * Shows one link for each visible, readable plain file in a folder, labelled with the file name
 * minus its suffix. The constructor settles the folder and then calls refresh, which clears the
 * layout and rebuilds every link. The upload flow in ListTaskBar calls refresh again after a
 * successful upload, so the new file appears.
 */
package com.zalrora.webapp.ssr;

import com.macrofocus.util.file.FileHelper;
import com.vaadin.server.ExternalResource;
import com.vaadin.ui.Link;
import com.vaadin.ui.VerticalLayout;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.VFS;

public class FileListComponent extends VerticalLayout {

	private FileObject folder;
	private final boolean showTaskBar;

	public FileListComponent(FileObject folder, boolean showTaskBar) {
		this.showTaskBar = showTaskBar;

		setMargin(true);
		setSpacing(false);

		try {
			// Fall back to the datasets location when no usable folder is given
			final FileSystemManager fsManager = VFS.getManager();

			this.folder = (folder == null || !folder.exists() || folder.getType() != FileType.FOLDER) ? fsManager.resolveFile(TreeMapUI.getDatasetsLocation()) : folder;
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
		refresh();
	}

	/**
	 * Reloads and redraw the entire file list.
	 */
	public void refresh() {
		removeAllComponents();

		// Starts as an empty array, so a failed listing leaves the view with no links.
		FileObject[] files = new FileObject[0];
		try {
			files = TreeMapUI.getFiles(folder);
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
		if (files != null) {
			for (FileObject file : files) {
				try {
					// Folders, hidden entries and unreadable entries are skipped; an exception on
					// one entry is printed and the loop moves on to the next.
					if (!file.isHidden() && file.isReadable() && file.getType() == FileType.FILE) {
						final FileSystemManager fsManager = VFS.getManager();
						final FileObject directory = fsManager.resolveFile(TreeMapUI.getDatasetsLocation());
						getRelativePath(directory, file);
						String destination = file.getName().getBaseName();

                        // The appended fragment carries the "taskBar=false" parameter that
                        // AppletView checks on entry, e.g. "a.csv" becomes
                        // "a.csv#!/taskBar=false".
                        if (!showTaskBar) {
                            destination = destination + "#!/taskBar=false";
                        }

						addComponent(new Link(FileHelper.removeSuffix(file.getName().getBaseName()), new ExternalResource(destination)));
					}
				} catch (FileSystemException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Returns the file's path relative to base, or only its base name when the two names cannot be
	 * related.
	 */
	private static String getRelativePath(final FileObject base, final FileObject file) {
		final String relativePath;
		try {
			relativePath = base.getName().getRelativeName(file.getName());
		} catch (FileSystemException e) {
			e.printStackTrace();
			return file.getName().getBaseName();
		}
		return relativePath;
	}
}

/*
 * Builds the strip under the file list, with an upload button on the left, shown only when uploads
 * are enabled, and an icon link on the right. The button toggles an upload window, and while that
 * window is open, a click anywhere on the page content closes it. The window asks for a user name
 * and password, and its receiver checks them against the configured admin account before writing
 * into the datasets directory. A successful upload closes the window and refreshes the given file
 * list.
 */
package com.zalrora.webapp.ssr;

import com.macrofocus.license.MD5;
import com.vaadin.event.LayoutEvents;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.Registration;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Link;
import com.vaadin.ui.Notification;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Upload;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.VFS;
import org.vaadin.dialogs.ConfirmDialog;

public class ListTaskBar extends HorizontalLayout {

    /**
     * Holds the most recently created upload window; getUI() on it is non-null only while it is
     * attached to the page.
     */
    Window uploadWindow;

    public ListTaskBar(final FileListComponent fileListComponent) {
        setSpacing(false);
        setMargin(true);
        // Overrides the margin set just above: the bar gets left and right margins only, with none
        // at the top or bottom.
        setMargin(new MarginInfo(false, true, false, true));
        setWidth("100%");

        final Button upload = new Button("", new Button.ClickListener() {
            public void buttonClick(Button.ClickEvent event) {
                // A second click while the window is attached closes it instead of opening another
                // one.
                if (uploadWindow != null && uploadWindow.getUI() != null) {
                    uploadWindow.close();
                } else {
                    createUploadWindow(fileListComponent, event);
                    getUI().addWindow(uploadWindow);
                    uploadWindow.focus();

                    // Casts the page content to a layout-click notifier, so the UI content must be
                    // such a layout; on the first click the listener closes the window and removes
                    // itself.
                    final Registration closeOnClick = ((LayoutEvents.LayoutClickNotifier) getUI().getContent()).addLayoutClickListener(new LayoutEvents.LayoutClickListener() {
                        @Override
                        public void layoutClick(LayoutEvents.LayoutClickEvent event) {
                            uploadWindow.close();
                            ((LayoutEvents.LayoutClickNotifier) getUI().getContent()).removeLayoutClickListener(this);
                        }
                    });
                    // Closing by the button or Escape also drops the click listener
                    uploadWindow.addCloseListener(new Window.CloseListener() {
                        @Override
                        public void windowClose(Window.CloseEvent e) {
                            closeOnClick.remove();
                        }
                    });
                }
            }
        });
        upload.setDescription("Upload");
        upload.setIcon(new ThemeResource("upload24.png"));
        upload.addStyleName("link");
        Layout action = new HorizontalLayout();

        // The button is always built but is added only when uploads are enabled.
        if (TreeMapUI.isUploadEnabled()) {
            action.addComponent(upload);
        }

        addComponent(action);
        setComponentAlignment(action, Alignment.MIDDLE_LEFT);

        Link treemap = getTreeMapLink();
        Layout right = new HorizontalLayout(treemap);
        addComponent(right);
        setComponentAlignment(right, Alignment.BOTTOM_RIGHT);
    }

    /**
     * Builds an icon-only link with a tooltip and the borderless "link" style; each call returns a
     * new Link, since a Vaadin component can have only one parent.
     */
    public static Link getTreeMapLink() {
        Link treemap = new Link("", new ExternalResource("http://www.vendor.example/"));
        treemap.setDescription("TreeMap");

        treemap.setIcon(new ThemeResource("treemap32.png"));
        treemap.addStyleName("link");
        return treemap;
    }

    private void createUploadWindow(final FileListComponent fileListComponent, Button.ClickEvent event) {
        uploadWindow = new Window("Upload");
        final VerticalLayout l = new VerticalLayout();
        l.setMargin(true);
        l.setSpacing(true);
        uploadWindow.setContent(l);
        uploadWindow.setClosable(true);
        uploadWindow.setResizable(false);
        uploadWindow.setDraggable(false);
        uploadWindow.center();

        // Escape closes the window, which also fires the close listener that drops the page click
        // listener.
        uploadWindow.setCloseShortcut(KeyCode.ESCAPE, null);

        final TextField admin = new TextField("Username: ");
        // Pre-filled user name; the receiver compares it with the configured admin name.
        admin.setValue("admin");
        l.addComponent(admin);
        final PasswordField password = new PasswordField("Password: ");
        l.addComponent(password);

        final Upload upload = new Upload("Files", new Upload.Receiver() {
            // Runs once per upload. Each failure path shows a notification and returns null
            // instead of a stream.
            public OutputStream receiveUpload(final String filename, String mimeType) {
                if (admin.getValue() != null && admin.getValue().equals(TreeMapUI.getAdmin())) {
                    // Hashes the entered password and compares the digest with the stored value.
                    String md5 =MD5.calc(password.getValue());
                    if (password.getValue() != null && md5.equals(TreeMapUI.getPassword())) {
                        FileObject file;
                        OutputStream os;

                        try {
                            final FileSystemManager fsManager = VFS.getManager();
                            final FileObject directory = fsManager.resolveFile(TreeMapUI.getDatasetsLocation());

                            // Only allow files directly inside the datasets directory
                            file = directory.resolveFile(filename, NameScope.CHILD);

                            if (file.exists()) {
                                // The upload is held in memory and replaces the file only on "Yes"
                                final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
                                // ConfirmDialog.show returns at once, so the buffer is handed back
                                // right away; the listener runs only when the user answers.
                                ConfirmDialog.show(getUI(), "File exists",
                                        "File already exists, do you want to overwrite it?", "Yes", "No",
                                        new ConfirmDialog.Listener() {
                                            @Override
                                            public void onClose(ConfirmDialog dialog) {
                                                // Declining discards the buffered bytes and leaves
                                                // the existing file as it was.
                                                if (!dialog.isConfirmed()) {
                                                    return;
                                                }
                                                // Try-with-resources closes the file stream even
                                                // when the copy fails.
                                                try (OutputStream out = file.getContent().getOutputStream()) {
                                                    uploaded.writeTo(out);
                                                } catch (IOException e) {
                                                    Notification.show("Could not write file<br/>", e.getMessage(), Notification.TYPE_ERROR_MESSAGE);
                                                }
                                            }
                                        });
                                return uploaded;
                            } else {
                                // A new file is created empty first and then opened for writing
                                // below.
                                file.createFile();
                            }
                        } catch (FileSystemException e) {
                            Notification.show("Could not create file<br/>", e.getMessage(), Notification.TYPE_ERROR_MESSAGE);
                            return null;
                        }

                        try {
                            // The Upload component writes the received bytes into this stream.
                            os = file.getContent().getOutputStream();
                        } catch (FileSystemException e) {
                            Notification.show("Could not write file<br/>", e.getMessage(), Notification.TYPE_ERROR_MESSAGE);
                            return null;
                        }

                        return os;
                    } else {
                        Notification.show("Invalid password", Notification.TYPE_ERROR_MESSAGE);
                        return null;
                    }
                } else {
                    Notification.show("User does not exist", Notification.TYPE_ERROR_MESSAGE);
                    return null;
                }
            }
        });
        l.addComponent(upload);

        upload.addSucceededListener(new Upload.SucceededListener() {
            @Override
            public void uploadSucceeded(Upload.SucceededEvent event) {
                // The window may already be closed by a page click or Escape, so it is closed only
                // while still attached; the list is refreshed in either case.
                if (uploadWindow != null && uploadWindow.getUI() != null) {
                    uploadWindow.close();
                }
                fileListComponent.refresh();
            }
        });
    }
}

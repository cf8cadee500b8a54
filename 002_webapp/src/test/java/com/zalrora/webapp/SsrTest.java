/*
 * Tests the server-rendered Vaadin UI against DataFolder's folder plus an empty b.mtm, a notes.txt
 * and sub/inner.mtm. It covers the file filter and request handler of TreeMapUI, the links of
 * FileListComponent, the upload receiver behind ListTaskBar, a view opened on a data set that
 * fails to load, and the legend image. No servlet runs: requests and responses are proxies, and
 * ui() supplies a bare session that always reports holding its lock. The UI is set as current so
 * that components find it, and tests that set it clear it at the end.
 */
package com.zalrora.webapp;

import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.swing.SwingTreeMap;
import com.zalrora.webapp.ssr.FileListComponent;
import com.zalrora.webapp.ssr.ListTaskBar;
import com.zalrora.webapp.ssr.TreeMapLegendStreamSource;
import com.zalrora.webapp.ssr.TreeMapUI;
import com.zalrora.webapp.ssr.VaadinTreeMapViewView;
import com.macrofocus.data.source.DataSourceFactory;
import com.vaadin.navigator.Navigator;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.RequestHandler;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinResponse;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Link;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.Upload;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.VFS;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.vaadin.dialogs.ConfirmDialog;

import static org.junit.jupiter.api.Assertions.*;

class SsrTest extends DataFolder {
    @BeforeEach
    void moreFiles() throws Exception {
        // The extra files give the filters something to reject: a file that is not .mtm, and an
        // .mtm file inside a sub folder.
        Files.writeString(data.resolve("b.mtm"), "");
        Files.writeString(data.resolve("notes.txt"), "");
        Files.createDirectories(data.resolve("sub"));
        Files.writeString(data.resolve("sub/inner.mtm"), "");
    }

    static FileObject folder(Path path) throws Exception {
        return VFS.getManager().resolveFile(path.toUri().toString());
    }

    @Test
    void getFilesKeepsTreeMapFilesOfTheFolderSortedByName() throws Exception {
        // The expected order has "A.mtm" before "Cities.mtm" before "b.mtm", which matches a
        // case-sensitive name comparison. The .txt file, the folder and inner.mtm are all
        // excluded.
        Files.writeString(data.resolve("A.mtm"), "");
        List<String> names = Arrays.stream(TreeMapUI.getFiles(folder(data))).map(f -> f.getName().getBaseName()).collect(Collectors.toList());
        assertEquals(List.of("A.mtm", "Cities.mtm", "b.mtm"), names);
    }

    @Test
    void fileListLinksEachDataSetAndKeepsTheTaskBarChoice() throws Exception {
        // The false flag reappears in each link as "taskBar=false". Captions drop the ".mtm"
        // extension, and the links are relative file names.
        FileListComponent list = new FileListComponent(folder(data), false);
        List<String> links = new ArrayList<>();
        for (Component c : list) {
            links.add(c.getCaption() + " " + ((ExternalResource) ((Link) c).getResource()).getURL());
        }
        assertEquals(List.of("Cities Cities.mtm#!/taskBar=false", "b b.mtm#!/taskBar=false"), links);
        Files.writeString(data.resolve("c.mtm"), "");
        // refresh re-reads the folder, so c.mtm added after construction shows up as a third link.
        list.refresh();
        assertEquals(3, list.getComponentCount());
    }

    /** Calls TreeMapUI's request handler for a path; returns what it wrote, or null when it declined. */
    static byte[] handle(String pathInfo) throws Exception {
        // The handler is a private field, so reflection reads it from a fresh TreeMapUI.
        Field field = TreeMapUI.class.getDeclaredField("requestHandler");
        field.setAccessible(true);
        RequestHandler handler = (RequestHandler) field.get(new TreeMapUI());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The request answers only getPathInfo and the response answers only getOutputStream.
        // Every other call returns null, so the handler is tested on path handling alone.
        VaadinRequest request = (VaadinRequest) Proxy.newProxyInstance(SsrTest.class.getClassLoader(), new Class<?>[]{VaadinRequest.class},
                (proxy, method, args) -> method.getName().equals("getPathInfo") ? pathInfo : null);
        VaadinResponse response = (VaadinResponse) Proxy.newProxyInstance(SsrTest.class.getClassLoader(), new Class<?>[]{VaadinResponse.class},
                (proxy, method, args) -> method.getName().equals("getOutputStream") ? out : null);
        // false from handleRequest means the handler declined, which this helper reports as null.
        return handler.handleRequest(null, request, response) ? out.toByteArray() : null;
    }

    @Test
    void requestHandlerServesDownloadsInsideTheDataFolderAndTheSplash() throws Exception {
        assertArrayEquals(Files.readAllBytes(data.resolve("Cities.mtm")), handle("/download/Cities.mtm"));
        Files.writeString(data.resolveSibling("secret.txt"), "secret");
        // A path that climbs out of the data folder through ".." is declined, even though the
        // target file exists.
        assertNull(handle("/download/../secret.txt"));
        BufferedImage splash = ImageIO.read(new ByteArrayInputStream(handle("/splash.png")));
        assertEquals(400, splash.getWidth());
    }

    static <T> T find(HasComponents parent, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        collect(parent, type, found);
        return found.get(index);
    }

    /**
     * Walks the tree depth-first, checking a component before its children, so the index in find()
     * counts matches in that order.
     */
    static <T> void collect(Component component, Class<T> type, List<T> found) {
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof HasComponents) {
            ((HasComponents) component).forEach(c -> collect(c, type, found));
        }
    }

    /** A TreeMapUI in a session of its own, set as the current UI. */
    static TreeMapUI ui() {
        TreeMapUI ui = new TreeMapUI();
        // The session has no service. It always claims the lock so that component changes pass
        // Vaadin's lock checks, and it hands out connector ids from a counter that starts at 0.
        VaadinSession session = new VaadinSession(null) {
            private int connectors;

            public boolean hasLock() {
                return true;
            }

            public String createConnectorId(com.vaadin.server.ClientConnector connector) {
                return String.valueOf(connectors++);
            }
        };
        ui.setSession(session);
        UI.setCurrent(ui);
        return ui;
    }

    @Test
    void uploadReceiverRefusesWrongUserOrPasswordAndWritesForTheRightOnes() throws Exception {
        UI ui = ui();
        ListTaskBar bar = new ListTaskBar(new FileListComponent(folder(data), true));
        ui.setContent(bar);
        // The first button of the task bar opens the upload window, whose first Upload, TextField
        // and PasswordField are taken.
        find(bar, Button.class, 0).click();
        Upload upload = find(ui.getWindows().iterator().next(), Upload.class, 0);
        TextField user = find(ui.getWindows().iterator().next(), TextField.class, 0);
        PasswordField password = find(ui.getWindows().iterator().next(), PasswordField.class, 0);

        user.setValue("bob");
        password.setValue("secret");
        // The receiver checks the user and password fields when an upload starts. A wrong user or
        // password gets no stream, and nothing is written.
        assertNull(upload.getReceiver().receiveUpload("new.mtm", "application/octet-stream"));
        user.setValue("admin");
        password.setValue("wrong");
        assertNull(upload.getReceiver().receiveUpload("new.mtm", "application/octet-stream"));
        assertFalse(Files.exists(data.resolve("new.mtm")));
        password.setValue("secret");
        try (OutputStream out = upload.getReceiver().receiveUpload("new.mtm", "application/octet-stream")) {
            out.write("uploaded".getBytes());
        }
        assertEquals("uploaded", Files.readString(data.resolve("new.mtm")));

        // An existing file is replaced only when the confirm dialog is answered "Yes"
        for (String answer : List.of("No", "Yes")) {
            // For a file that already exists, the written bytes do not replace it at first, so the
            // file still reads "uploaded". Only pressing "Yes" (button 0) in the confirm dialog
            // replaces it, while "No" (button 1) leaves it.
            try (OutputStream out = upload.getReceiver().receiveUpload("new.mtm", "application/octet-stream")) {
                out.write(answer.getBytes());
            }
            assertEquals("uploaded", Files.readString(data.resolve("new.mtm")));
            ConfirmDialog dialog = (ConfirmDialog) ui.getWindows().stream().filter(w -> w instanceof ConfirmDialog).findFirst().get();
            find(dialog, Button.class, answer.equals("Yes") ? 0 : 1).click();
        }
        assertEquals("Yes", Files.readString(data.resolve("new.mtm")));
        UI.setCurrent(null);
    }

    @Test
    void aDataSetThatFailsToLoadStillOpensItsView() throws Exception {
        Files.writeString(data.resolve("Bad.mtm"), "not a data set");
        TreeMapUI ui = ui();
        // The page is initialised with its location taken from the "v-loc" parameter, pointing at
        // Bad.mtm.
        ui.getPage().init((VaadinRequest) Proxy.newProxyInstance(SsrTest.class.getClassLoader(), new Class<?>[]{VaadinRequest.class},
                (proxy, method, args) -> "v-loc".equals(args[0]) ? "http://localhost/Bad.mtm" : null));
        Navigator navigator = new Navigator(ui, ui);
        // The view is built on a file that is not a data set. It must still open and become the
        // UI's content.
        VaadinTreeMapViewView view = new VaadinTreeMapViewView(ui, data.resolve("Bad.mtm").toUri().toURL(), navigator);
        navigator.addView(VaadinTreeMapViewView.NAME, view);
        navigator.navigateTo(VaadinTreeMapViewView.NAME);
        assertSame(view, ui.getContent());
        UI.setCurrent(null);
    }

    @Test
    void legendIsAPng() throws Exception {
        // Raw types are used because the model's type arguments do not matter here.
        TreeMapDocument document = new TreeMapDocument("Cities.mtm", "", DataSourceFactory.getDataSource(data.resolve("Cities.mtm").toUri().toURL(), "TreeMap").loadDataFrame(null), null, null, null, null);
        TreeMapModel model = document.getTreeMapModel();
        BufferedImage legend = ImageIO.read(new TreeMapLegendStreamSource(new SwingTreeMap(model)).getStream());
        // The legend is expected to be 300 pixels wide and more than 50 pixels tall.
        assertEquals(300, legend.getWidth());
        assertTrue(legend.getHeight() > 50);
    }
}

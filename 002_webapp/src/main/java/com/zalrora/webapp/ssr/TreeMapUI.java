/*
 * Entry point of the server-side tree map web application, with one instance per browser tab. Its
 * init uses the request path to show a single data file in a navigator with a tree map view and an
 * applet view, a folder listing with an optional task bar, a redirect that adds a trailing slash,
 * or an error, and then checks the license. A request handler, registered on the session in init
 * and removed on detach, serves the applet jar, data file downloads from the datasets folder and a
 * rendered splash image outside the normal UI flow. Settings such as the datasets path, admin user
 * and license key come from system properties. A static block switches AWT to headless mode and
 * registers a bundled font when the class is first loaded.
 */
package com.zalrora.webapp.ssr;

import com.macrofocus.application.ApplicationModel;
import com.macrofocus.application.ApplicationModelFactory;
import com.macrofocus.license.LicenseModel;
import com.macrofocus.license.SimpleLicenseModel;
import com.macrofocus.resources.ResourceBundleResourcesModel;
import com.macrofocus.resources.ResourcesModel;
import com.macrofocus.util.file.filter.MacrofocusTreeMapFileFilter;
import com.macrofocus.util.swing.window.SplashPanel;
import com.objectplanet.image.PngEncoder;
import com.vaadin.annotations.Theme;
import com.vaadin.navigator.Navigator;
import com.vaadin.server.DefaultErrorHandler;
import com.vaadin.server.ErrorEvent;
import com.vaadin.server.Page;
import com.vaadin.server.RequestHandler;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinResponse;
import com.vaadin.server.VaadinSession;
import com.vaadin.shared.Position;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.vfs2.FileFilter;
import org.apache.commons.vfs2.FileFilterSelector;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSelectInfo;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.VFS;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The theme named here is the one ThemeResource icons, such as those in the task bars, are
 * resolved against.
 */
@Theme("treemap")
public class TreeMapUI extends UI {
    /**
     * Shared application description, passed to the splash panel and to the license check.
     */
    public final static ApplicationModel applicationModel = ApplicationModelFactory.TREEMAP_SERVER;

    /**
     * Read by the task bars. init changes it, from the URI fragment, only when showing a folder.
     */
    private boolean showTaskBar = true; // Default

    public TreeMapUI() {
        super();
        setPrimaryStyleName("v-treemapui");

        try {
            // Adds a console appender to the log4j root logger at INFO. A failure is printed and
            // does not stop the UI from being created.
            BasicConfigurator.configure();
            Logger.getRootLogger().setLevel(Level.INFO);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private final RequestHandler requestHandler = new RequestHandler() {
        // Called for requests of each session this handler is registered on. Returning true means
        // the response was fully written here; false lets Vaadin continue with its own handling.
        public boolean handleRequest(VaadinSession session, VaadinRequest request, VaadinResponse response) throws IOException {
            try {
                // A request without path info matches none of the routes below, so it is handed
                // back at once. Every other request except tooltip.png is logged.
                if (request == null || request.getPathInfo() == null) return false;

                if (!request.getPathInfo().endsWith("tooltip.png"))
                    log("Request received from " + request.getRemoteHost() + " for " + request.getPathInfo());

                if (request.getPathInfo().endsWith("/treemap-applet.jar")) {
                    // The jar is looked up in the service base directory, whatever prefix comes
                    // before its name in the path.
                    File file = new File(session.getService().getBaseDirectory(), "treemap-applet.jar");
                    sendFile(response, file, "application/x-java-applet");
                    return true;
                } else if (request.getPathInfo().startsWith("/download/")) {
                    // Strips the prefix, so "/download/sub/a.tm" leaves "sub/a.tm", which is
                    // resolved against the datasets folder.
                    String pathInfo = request.getPathInfo().substring("/download/".length());
                    String datasets = getDatasetsLocation();
                    File file = new File(datasets, pathInfo);
                    // Only serve files inside the datasets folder
                    if (!file.getCanonicalPath().startsWith(new File(datasets).getCanonicalPath() + File.separator)) return false;
                    // Reached only when the canonical path lies below the datasets folder.
                    // Comparing against the folder path plus a separator excludes paths that leave
                    // through "../" and sibling folders such as "data2" whose name merely starts
                    // with the same text.
                    sendFile(response, file, "application/x-treemap");
                    return true;
                } else if (request.getPathInfo().endsWith("splash.png")) {
                    // Builds the splash resources for the default locale, paints the splash panel
                    // off screen into an image and streams it as PNG. If encoding fails, false is
                    // returned after the content type has already been set.
                    final ResourcesModel resourcesModel = new ResourceBundleResourcesModel(TreeMapUI.class, TreeMapServerResource.class, Locale.getDefault(), TreeMapServerResource.getPreferences());

                    final SplashPanel splashPanel = new SplashPanel(resourcesModel.getUrl("splash.jpg"), applicationModel, true, (String)resourcesModel.getPropertiesModel().getValue("about.copyright"));
                    final BufferedImage b = ComponentPainter.paintComponent(splashPanel);
                    response.setContentType("image/png");
                    final PngEncoder encoder = new PngEncoder();
                    try {
                        encoder.encode(b, response.getOutputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
            } catch (Exception e) {
                // Any other failure is printed, and the false below hands the request back to
                // Vaadin.
                e.printStackTrace();
            }
            return false;
        }
    };


    @Override
    protected void init(VaadinRequest request) {
        try {
            log("Session initiated from " + request.getRemoteHost() + " for " + request.getPathInfo());

            // IOExceptions are only printed; every other error goes to Vaadin's default handling.
            UI.getCurrent().setErrorHandler(new DefaultErrorHandler() {
                public void error(com.vaadin.server.ErrorEvent event) {
                    if (event.getThrowable() instanceof IOException) {
                        event.getThrowable().printStackTrace();
                    } else {
                        super.error(event);
                    }
                }
            });

            // Registered on the session here and removed in detach, so it stays active only while
            // this UI is attached.
            getSession().addRequestHandler(requestHandler);

            // A UI opened for a path that the request handler serves builds no content, so no data
            // set is resolved for it.
            if (request.getPathInfo() != null && (request.getPathInfo().endsWith(".jar") || request.getPathInfo().startsWith("/download/") || request.getPathInfo().endsWith("splash.png"))) {
                // Do nothing
            } else {                
                getPage().setTitle("TreeMap Server");

                final FileObject datasetsFolder = getDatasetsFolder();
                // A path outside the datasets folder makes VFS throw, which ends in the
                // RuntimeException at the bottom.
                final FileObject file = getFile(request, datasetsFolder);

                if (isFile(file)) { // This is a file
                    try {
                        // The navigator uses this UI as its view display. The tree map view is
                        // registered under the empty name, which makes it the default view.
                        Navigator navigator = new Navigator(this, this);
                        VaadinTreeMapViewView view = new VaadinTreeMapViewView(this, file.getURL(), navigator);
                        navigator.addView(VaadinTreeMapViewView.NAME, view);

                        // The applet view gets the file path relative to the datasets folder with
                        // spaces encoded, so "sub/My Data.tm" becomes "sub/My%20Data.tm"; no other
                        // character is encoded.
                        final String dataUrl = datasetsFolder.getName().getRelativeName(file.getName()).replaceAll(" ", "%20");
                        navigator.addView(AppletView.NAME, new AppletView(this, dataUrl, navigator));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Notification.show("Could not open the data set", e.getMessage(), Notification.Type.ERROR_MESSAGE);
                    }
                } else {
                    // A folder listing is shown only when the URL ends in a slash. An existing
                    // folder reached without one falls through to the redirect below.
                    if (file != null && file.exists() && Page.getCurrent().getLocation().getPath().endsWith("/")) { // This is a folder
                        final String uriFragment = getPage().getUriFragment();
                        // A fragment ending in "!/taskBar=false" hides the task bar; no fragment,
                        // or any other fragment, shows it.
                        showTaskBar = uriFragment == null || !uriFragment.endsWith("!/taskBar=false");
                        final FileListComponent fileListComponent = new FileListComponent(file, showTaskBar);

                        Panel panel = new Panel(fileListComponent);
                        VerticalLayout main = new VerticalLayout();
                        panel.setSizeFull();

                        HorizontalLayout taskBar = new ListTaskBar(fileListComponent);

                        main.addComponent(panel);
                        if (showTaskBar) main.addComponent(taskBar);
                        main.setSizeFull();
                        // The panel takes all the height that is left, and the task bar, when
                        // shown, sits beneath it.
                        main.setExpandRatio(panel, 1);
                        setContent(main);
                    } else {
                        if (file != null && file.exists()) {
                            URI location = Page.getCurrent().getLocation();
                            // Redirects to the same path with a slash appended, so "/demo" becomes
                            // "/demo/". The new page load runs init again and takes the folder
                            // branch.
                            Page.getCurrent().setLocation(location.resolve(location.getPath() + "/"));
                        } else {
                            // A missing path becomes an exception, which the catch at the end
                            // wraps in a RuntimeException.
                            throw new IllegalArgumentException(request.getPathInfo() + " not found");
                        }
                    }
                }
            }

            // Runs on every branch that does not throw, including resource paths and redirects.
            // The user name and key come from system properties.
            LicenseModel licenseModel = new SimpleLicenseModel(applicationModel, getUsername(), getLicenseKey());
            if (licenseModel.verify() != LicenseModel.State.Valid) {
                // The warning text is HTML, with a line break before the state returned by a
                // second call to verify. It stays in mid screen for 10000 ms, which is 10 seconds.
                Notification notification = new Notification("Warning", "<br/>" + licenseModel.verify(), Notification.Type.WARNING_MESSAGE, true);
                notification.setDelayMsec(10000);
                notification.setPosition(Position.MIDDLE_CENTER);
                notification.show(Page.getCurrent());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isFile(FileObject file) throws FileSystemException {
        // True only for an existing entry that is not a folder, so a null path and a missing path
        // both count as no file.
        return file != null && file.exists() && file.getType() != FileType.FOLDER;
    }

    private FileObject getFile(VaadinRequest request, FileObject datasetsFolder) throws FileSystemException {
        final String pathInfo = request.getPathInfo();
        final FileObject file;
        if (pathInfo != null && pathInfo.length() > 1) {
            // Drops everything up to and including the first slash, so "/sub/a.tm" gives
            // "sub/a.tm". A path without a slash gives -1 + 1 = 0 and is kept whole.
            final String filename = pathInfo.substring(Math.max(0, pathInfo.indexOf("/") + 1));
            getPage().setTitle("TreeMap Server - " + filename);
            // The DESCENDENT scope makes VFS throw for a name that does not resolve below the
            // datasets folder.
            file = datasetsFolder.resolveFile(filename, NameScope.DESCENDENT);
        } else {
            // A null path, an empty path or "/" maps to the datasets folder itself.
            file = datasetsFolder;
        }
        return file;
    }

    private FileObject getDatasetsFolder() throws FileSystemException {
        FileSystemManager fsManager = VFS.getManager();
        // Uses the default VFS manager with the absolute path from getDatasetsLocation.
        return fsManager.resolveFile(getDatasetsLocation());
    }

    public static FileObject[] getFiles(FileObject dir) throws FileSystemException {
        final MacrofocusTreeMapFileFilter fileFilter = new MacrofocusTreeMapFileFilter();
        // Keeps only the entries whose full name the tree map file filter accepts.
        final FileObject files[] = dir.findFiles(new FileFilterSelector(new FileFilter() {
            public boolean accept(FileSelectInfo fileSelectInfo) {
                return fileFilter.accept(fileSelectInfo.getFile().toString());
            }
        }));
        if (files != null) {
            // Sorts by base name in plain String order, which is case sensitive, so "Zoo.tm" comes
            // before "apple.tm".
            Arrays.sort(files, new Comparator<FileObject>() {
                public int compare(FileObject o1, FileObject o2) {
                    return o1.getName().getBaseName().compareTo(o2.getName().getBaseName());
                }
            });
        }
        return files;
    }

    public void attach() {
        super.attach();
    }

    public void detach() {
        super.detach();
        // Unregisters the handler added in init, so the session stops routing requests to this
        // detached UI.
        getSession().removeRequestHandler(requestHandler);
    }

    /**
     * @return TreeMap Web Server data location
     */
    public static String getDatasetsLocation() {
        // Reads the "data" system property. It defaults to "data"; a relative path is taken against
        // the working directory, as VFS resolves only absolute paths.
        return new File(System.getProperty("data", "data")).getAbsolutePath();
    }

    public static boolean isUploadEnabled() {
        // Upload is enabled whenever the admin system property is set, whatever its value.
        return getAdmin() != null;
    }

    public static String getAdmin() {
        return System.getProperty("admin");
    }

    public static String getPassword() {
        return System.getProperty("password");
    }

    static String getUsername() {
        return System.getProperty("username");
    }

    public boolean isShowTaskBar() {
        return showTaskBar;
    }

    public void setShowTaskBar(boolean showTaskBar) {
        this.showTaskBar = showTaskBar;
    }

    private static String getLicenseKey() {
        return System.getProperty("licensekey");
    }

    /**
     * Shared by all log calls, and set up in the static block.
     */
    private static DateFormat dateFormat;

    /**
     * Sends file to response output stream
     *
     * @param response    Response
     * @param file        File
     * @param contentType Content type
     * @throws IOException on IO exception
     */
    private static void sendFile(VaadinResponse response, File file, String contentType) throws IOException {
        final FileInputStream fis = new FileInputStream(file);
        final BufferedInputStream in = new BufferedInputStream(fis);
        // Copies the file in 8 KB chunks, after the headers are set.
        byte buffer[] = new byte[8192];

        response.setContentType(contentType);
        // Last-Modified and Content-Length are taken from the file on disk.
        response.setDateHeader("Last-Modified", file.lastModified());
        response.setHeader("Content-Length", Long.toString(file.length()));
        int count;
        try {
            // read returns -1 at the end of the file, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                response.getOutputStream().write(buffer, 0, count);
            }
        } finally {
            // Closing the buffered stream also closes the file stream beneath it, and this happens
            // even when a write throws.
            in.close();
        }
    }


    static {
        // Set before installFonts first touches the graphics environment, because AWT reads the
        // headless setting when that environment is first created.
        System.setProperty("java.awt.headless", "true"); // Server-side rendering without a display
        installFonts();

        // Day, abbreviated month, year, then time and zone; this is the prefix of each log line.
        dateFormat = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss ZZZ");
    }

    private static void installFonts() {
        try {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

            // Loads the bundled TrueType file from this class's package and registers it for
            // server-side rendering. A read error or format error is printed, and the font is then
            // not registered.
            InputStream stream = TreeMapUI.class.getResourceAsStream("Tahoma.ttf");
            ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, stream));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FontFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a timestamped line to standard output. Synchronized, as the shared date format is not
     * thread-safe.
     */
    public static synchronized void log(String message) {
        System.out.println(dateFormat.format(new Date()) + ": " + message);
    }
}

/*
 * Bridges a Swing treemap into a Vaadin page. Client RPC calls for clicks, double-clicks, pointer
 * moves and resizes become selection changes, drilling, tooltip updates and resizing of the Swing
 * components, with Swing-side changes run on the event dispatch thread. The treemap and its
 * tooltip are not sent as widgets but as two uncached PNG stream resources. A model listener turns
 * each treemap change into a dirty mark, a hidden popup, a client refresh and a server push. The
 * last pointer position is kept between calls so the context menu can act on the node under it.
 */
package com.zalrora.vaadin;

import com.macrofocus.common.geom.Dimension;
import com.macrofocus.geom.Point;
import com.macrofocus.geom.Point2D;
import com.macrofocus.geom.Shape;
import com.zalrora.TreeMap;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;
import com.zalrora.vaadin.client.TreeMapComponentClientRpc;
import com.zalrora.vaadin.client.TreeMapComponentServerRpc;
import com.zalrora.vaadin.client.TreeMapComponentState;
import com.zalrora.vaadin.shared.Path;
import com.vaadin.contextmenu.ContextMenu;
import com.vaadin.server.StreamResource;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.UI;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Server-side Vaadin component that renders a Swing-based treemap and streams the
 * resulting treemap and tooltip images to the client as PNG resources.
 */
@SuppressWarnings("serial")
public class TreeMapComponent extends AbstractComponent {

    private static final boolean SIMULATE_LAG = false;

    /**
     * The same instance is passed to both stream sources in the constructor, so the size set
     * through setSize decides the size of the image they encode.
     */
    TreeMap<JComponent, Object, ?, ?, Color, Font> treeMap;


    /**
     * Last position reported by mouseMoved. The context menu reads it, rather than the menu
     * event's coordinates, to pick the node for its link items and for Drill Down.
     */
    private Point mouse;

    /**
     * Receives the client's calls once registerRpc runs in the constructor. Handlers run on the
     * request thread, not the Swing event dispatch thread, hence the invokeAndWait calls.
     */
    private TreeMapComponentServerRpc rpc = new TreeMapComponentServerRpc() {

        @Override
        public void clicked(MouseEventDetails mouseDetails) {
            // Coordinates are relative to the component. They match the Swing view's pixel space
            // because resized sizes the view to the client's offset size.
            final Point location = new Point(mouseDetails.getRelativeX(), mouseDetails.getRelativeY());
            final Object node = treeMap.getView().getNode(location);
            try {
                // invokeAndWait blocks until the selection change has run on the Swing thread, so
                // requestRepaint below follows the new selection. Failures are only printed.
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // A hit replaces any previous selection with exactly that node. A click on
                        // empty space clears it.
                        if (node != null) {
                            treeMap.getModel().getSelection().setSelectedIterable(Collections.singletonList(node));
                        } else {
                            treeMap.getModel().getSelection().clearSelection();
                        }
                        refresh();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            requestRepaint();
        }

        @Override
        public void doubleClicked(MouseEventDetails mouseDetails) {
            final Point location = new Point(mouseDetails.getRelativeX(), mouseDetails.getRelativeY());
            // drill decides between going down one level and returning to the top root.
            drill(mouseDetails, location);
            markAsDirty();
        }

        @Override
        public void mouseOut() {
            TreeMapComponentClientRpc rpcProxy = getRpcProxy(TreeMapComponentClientRpc.class);
            if (rpcProxy != null) {
                rpcProxy.hidePopup();
            }
        }

        @Override
        public void mouseMoved(int x, int y, long time) {
            // Stored before the lookup so a context menu opened later uses this point even when
            // the hovered node has not changed.
            mouse = new Point(x, y);
            final Object node = treeMap.getView().getNode(mouse);
            // This is a reference comparison. While the pointer stays in the node the tooltip
            // already shows, no Swing call or client RPC is made at all.
            if (node != treeMap.getView().getToolTip().getNode()) {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
            treeMap.getView().getToolTip().setNode(node);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Read only after the tooltip node has been switched, so the location belongs to
                // the new node.
                Point preferredLocation = treeMap.getView().getToolTip().getPreferredLocation();

                if (node != null) {
                    Shape rect = treeMap.getView().getRenderedShape(node);
                    // The node's rendered outline is converted to a Path and sent along with the
                    // popup call.
                    final Path shape = AWT2Geometry.toPath(rect);
                    TreeMapComponentClientRpc rpcProxy = getRpcProxy(TreeMapComponentClientRpc.class);
                    // No popup is shown when the tooltip gives no location. The client's timestamp
                    // is passed back unchanged.
                    if (rpcProxy != null && preferredLocation != null) {
                        rpcProxy.showPopup(preferredLocation.x, preferredLocation.y, shape, time);
                    }
                } else {
                    // When the pointer is over empty space, the popup left over from the previous
                    // node is hidden.
                    TreeMapComponentClientRpc rpcProxy = getRpcProxy(TreeMapComponentClientRpc.class);
                    if (rpcProxy != null) {
                        rpcProxy.hidePopup();
                    }
                }
            }
        }

        @Override
        public void resized(int offsetWidth, int offsetHeight) {
            // The client's offset size becomes the Swing size and the model dimension, which
            // TreeMapStreamSource reads to size the next image.
            setSize(offsetWidth, offsetHeight);
            markAsDirty();
        }

    };

    /**
     * Walks the nodes breadth-first from the current root and collects those whose rendered shape
     * contains the point. If a hit is a leaf, it returns to the top root; on the second non-leaf
     * hit, it drills down. Example: the current root R contains the point and so does its child C,
     * which has children, giving [R, C], so C becomes the root. If C were a leaf, the view would
     * drill up instead. A single non-leaf hit changes nothing.
     */
    private void drill(MouseEventDetails mouseDetails, final Point location) {
        if (location != null) {
            TreeMapView view = treeMap.getView();
            TreeMapModel model = treeMap.getModel();
            Object root = model.getCurrentRoot();
            List nodesAtLocation = new ArrayList();
            for (Object treeMapNode : model.breadthFirstIterator(root)) {
                Shape renderedShape = view.getRenderedShape(treeMapNode);
                if (renderedShape != null && renderedShape.contains(new Point2D.Double(location.x, location.y))) {
                    if (model.hasNoChildren(treeMapNode)) {
                        drillUp();
                        return;
                    } else {
                        nodesAtLocation.add(treeMapNode);
                        if (nodesAtLocation.size() > 1) {

                            drillDown(nodesAtLocation);
                            return;
                        }
                    }
                }
            }

        }
    }

    /**
     * Needs at least two collected nodes. The second containing node in breadth-first order
     * becomes the current root, then the popup is hidden and the client is told to refresh.
     */
    private void drillDown(List nodesAtLocation) {
        System.err.println("Drill down to : " + nodesAtLocation.get(1));

        treeMap.getModel().setCurrentRoot(nodesAtLocation.get(1));
        hidePopup();
        refresh();
    }

    /**
     * Jumps straight back to the model's top root, however many levels deep the view is, rather
     * than going up one level.
     */
    private void drillUp() {
        TreeMapModel model = treeMap.getModel();
        model.setCurrentRoot(model.getRoot());
        hidePopup();
        refresh();
    }

    /**
     * This and refresh each send one command through the client RPC proxy. They back the drill
     * actions and the model listener.
     */
    public void hidePopup() {
        TreeMapComponentClientRpc rpcProxy = getRpcProxy(TreeMapComponentClientRpc.class);
        rpcProxy.hidePopup();
    }

    public void refresh() {
        TreeMapComponentClientRpc rpcProxy = getRpcProxy(TreeMapComponentClientRpc.class);
        rpcProxy.refresh();
    }

    /**
     * Constructs a new treemap
     */
    public TreeMapComponent(final TreeMap treeMap) {
        // Full size lets the client's layout decide the area, which the client reports back
        // through resized.
        setSizeFull();

        this.treeMap = treeMap;

        // Each treemap change hides the stale popup and asks the client to refresh. Push is
        // attempted only when a UI is current on the calling thread.
        treeMap.getModel().addListener(new TreeMapListener() {
            @Override
            public void tableModelChanged() {
            }

            @Override
            public void treeMapChanged(TreeMapEvent event) {
                markAsDirty();
                hidePopup();
                refresh();
                UI current = UI.getCurrent();
                if (current != null) {
                    current.push();
                }
            }
        });

        TreeMapStreamSource streamSource = new TreeMapStreamSource(treeMap);
        StreamResource resource = new StreamResource(streamSource, "treemap.png");
        // Cache time 0 keeps the browser from reusing an earlier image after the treemap changes.
        resource.setCacheTime(0);
        resource.setMIMEType("image/png");
        this.setResource("treemap", resource);


        // The tooltip image is served the same way, rendered for whichever node mouseMoved last
        // set on the tooltip.
        TreeMapTooltipStreamSource tooltipStreamSource = new TreeMapTooltipStreamSource(treeMap);
        StreamResource toolTipResource = new StreamResource(tooltipStreamSource, "tooltip.png");
        toolTipResource.setCacheTime(0);
        toolTipResource.setMIMEType("image/png");
        this.setResource("tooltip", toolTipResource);


        registerRpc(rpc);

        final ContextMenu contextMenu = new ContextMenu(this, false);
        contextMenu.addContextMenuOpenListener(new ContextMenu.ContextMenuOpenListener() {
            @Override
            public void onContextMenuOpen(ContextMenu.ContextMenuOpenListener.ContextMenuOpenEvent event) {
                // The menu is rebuilt on every open, so old items are removed first. Otherwise,
                // links from previously hovered nodes would pile up.
                contextMenu.removeItems();
                Object node = treeMap.getView().getNode(mouse);
                if (node != null) {
                    // Each URL-typed column with a non-null value for the node under the pointer
                    // becomes an item labelled with the column name. Selecting it opens that value
                    // in a new browser tab.
                    for (Object c : treeMap.getModel().columns()) {
                        if (URL.class.isAssignableFrom(treeMap.getModel().getColumnClass(c))) {
                            final Object value = treeMap.getModel().getValueAt(node, c);
                            if (value != null) {
                                contextMenu.addItem(treeMap.getModel().getColumnName(c), new MenuBar.Command() {
                                    @Override
                                    public void menuSelected(MenuBar.MenuItem selectedItem) {
                                        getUI().getPage().open(value.toString(), "_blank", false);
                                    }
                                });
                            }
                        }
                    }
                }

                // The drill items are always added, even when no node is under the pointer.
                contextMenu.addItem("Drill Down", new ThemeResource("Down24.gif"), new MenuBar.Command() {
                    @Override
                    public void menuSelected(MenuBar.MenuItem selectedItem) {
                        // Same walk as drill, using the last hover position. Unlike drill, hitting
                        // a leaf does nothing here instead of drilling up.
                        final Point location = mouse;
                        System.err.println(location);
                        if (location != null) {
                            TreeMapView view = treeMap.getView();
                            TreeMapModel model = treeMap.getModel();
                            Object root = model.getCurrentRoot();
                            List nodesAtLocation = new ArrayList();
                            for (Object treeMapNode : model.breadthFirstIterator(root)) {
                                Shape renderedShape = view.getRenderedShape(treeMapNode);
                                if (renderedShape != null && renderedShape.contains(new Point2D.Double(location.x, location.y))) {
                                    if (model.hasNoChildren(treeMapNode)) {
                                        return;
                                    } else {
                                        nodesAtLocation.add(treeMapNode);
                                        if (nodesAtLocation.size() > 1) {
                                            drillDown(nodesAtLocation);
                                            return;
                                        }
                                    }
                                }
                            }

                        }

                    }
                });
                contextMenu.addItem("Drill Up", new ThemeResource("Up24.gif"), new MenuBar.Command() {
                    @Override
                    public void menuSelected(MenuBar.MenuItem selectedItem) {
                        drillUp();
                    }
                });
                // Opened at the menu event's own coordinates.
                contextMenu.open(event.getX(), event.getY());
            }
        });
    }

    public TreeMap<JComponent, Object, ?, ?, Color, Font> getTreeMap() {
        return treeMap;
    }

    /**
     * Only marks the component dirty, so its state is sent to the client again.
     */
    public void init(UI ui) {
        markAsDirty();
    }

    @Override
    public void detach() {
        super.detach();
    }

    /**
     * Sets a new dimension of the Tree Map.
     *
     * @param width  The desired width of the tree map
     * @param height The desired height of the tree map
     */
    private void setSize(final int width, final int height) {

        // Resizes the Swing treemap and its view, stores the size in the model settings that the
        // stream source reads, then validates so the treemap lays out again. The runnable runs
        // inline when already on the Swing thread and otherwise through invokeAndWait, which
        // cannot be called from that thread. The shared state is updated afterwards for the
        // client.
        final Dimension d = new Dimension(width, height);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                treeMap.getNativeComponent().setSize(d.width, d.height);
                treeMap.getView().getNativeComponent().setSize(d.width, d.height);
                treeMap.getModel().getSettings().setDimension(d);
                treeMap.getNativeComponent().validate();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        getState().setTreeMapWidth(width);
        getState().setTreeMapHeight(height);
    }

    @Override
    public TreeMapComponentState getState() {
        return (TreeMapComponentState) super.getState();
    }


    /**
     * Shared by every log call. Each output line is the formatted current time, a colon and the
     * message.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss ZZZ");

    /**
     * Synchronized, as the shared date format is not thread-safe.
     */
    public static synchronized void log(String message) {
        System.out.println(dateFormat.format(new Date()) + ": " + message);
    }

}

/*
 * Client side of the tree map component: it forwards mouse, click and resize events from the
 * composite widget to the server and reacts to the server's refresh and popup calls. Each mouse
 * move carries the client time, and the time argument of showPopup is compared with the current
 * time to tune the throttling delay. Each state change applies the image size and resource URL.
 * Event handlers are added in init and removed in onUnregister, while the resize listener follows
 * attach and detach.
 */
package com.zalrora.vaadin.client;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Timer;
import com.zalrora.vaadin.TreeMapComponent;
import com.zalrora.vaadin.shared.Path;
import com.vaadin.client.LayoutManager;
import com.vaadin.client.MouseEventDetailsBuilder;
import com.vaadin.client.communication.RpcProxy;
import com.vaadin.client.communication.StateChangeEvent;
import com.vaadin.client.ui.AbstractComponentConnector;
import com.vaadin.client.ui.layout.ElementResizeEvent;
import com.vaadin.client.ui.layout.ElementResizeListener;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.shared.ui.Connect;

/**
 * Mouse moves are throttled: an update is sent at once when {@link #mouseMoveDelay} has elapsed
 * since the previous one, otherwise it is deferred until the mouse rests for that delay.
 * The delay adapts to the measured round trip of the tooltip updates.
 */
@Connect(TreeMapComponent.class)
public class TreeMapComponentConnector extends AbstractComponentConnector {
    /**
     * With false, every move is sent at once and the client RPC implementation is not registered
     * at all.
     */
    private static final boolean USE_TIMER = true;
    /**
     * Stroke colour for the outline of the hovered shape.
     */
    final CssColor redrawColor = CssColor.make("rgb(177, 218, 227)");
    TreeMapComponentServerRpc rpc = RpcProxy.create(TreeMapComponentServerRpc.class, this);
    /**
     * Latest mouse position relative to the widget, shared by the move handler and mouseMoveTimer
     * so a deferred send uses the newest position.
     */
    private int mouseX;
    private int mouseY;
    /**
     * Shape currently highlighted, set by showPopup and set to null by hidePopup.
     */
    private Path geometry = null;
    /**
     * Throttle delay in milliseconds, starting at 200 and replaced by a running average in each
     * showPopup.
     */
    private int mouseMoveDelay = 200;
    /**
     * Time of the last immediate send or popup arrival; starting at 0 makes the first move send at
     * once.
     */
    private long lastMove = 0;
    private int resizeDelay = 200;
    /**
     * Last measured size, written by the resize listener.
     */
    private int width;
    private int height;
    Timer mouseMoveTimer = new Timer() {
        // Reads mouseX and mouseY when it fires, not when it was scheduled.
        public void run() {
            rpc.mouseMoved(mouseX, mouseY, System.currentTimeMillis());
        }
    };
    Timer resizeTimer = new Timer() {
        @Override
        public void run() {
            rpc.resized(width, height);
        }
    };
    HandlerRegistration mouseOutRegistration;
    HandlerRegistration mouseMoveRegistration;
    HandlerRegistration clickRegistration;
    HandlerRegistration doubleClickRegistration;
    ElementResizeListener elementResizeListener = new ElementResizeListener() {

        public void onElementResize(ElementResizeEvent e) {
            // Subtract the right and bottom margins from the outer size
            width = getLayoutManager().getOuterWidth(e.getElement()) - getLayoutManager().getMarginRight(e.getElement());
            height = getLayoutManager().getOuterHeight(e.getElement()) - getLayoutManager().getMarginBottom(e.getElement());
            System.err.println("Resized to " + width + "x" + height);
            GWT.log("Resized to " + width + "x" + height);
            // Sent on every resize event without throttling, unlike mouse moves.
            rpc.resized(width, height);
        }
    };
    MouseOutHandler mouseOutHandler = new MouseOutHandler() {
        @Override
        public void onMouseOut(MouseOutEvent event) {
            rpc.mouseOut();
        }
    };
    MouseMoveHandler mouseMoveHandler = new MouseMoveHandler() {
        @Override
        public void onMouseMove(MouseMoveEvent event) {
            // Relative to the widget, as the server hit-tests in tree map coordinates
            mouseX = event.getRelativeX(getWidget().getElement());
            mouseY = event.getRelativeY(getWidget().getElement());

            if (!USE_TIMER) {
                rpc.mouseMoved(mouseX, mouseY, System.currentTimeMillis());
            } else {
                // Example: delay 200, last send at 1000; a move at 1250 sends now, while a move at
                // 1100 restarts the timer, so a burst of moves sends once the mouse rests.
                if (System.currentTimeMillis() - lastMove > mouseMoveDelay) {
                    // Enough time since the last update, send one now
                    lastMove = System.currentTimeMillis();
                    // Drops any pending deferred send, which would otherwise repeat this position
                    // later.
                    mouseMoveTimer.cancel();
                    rpc.mouseMoved(mouseX, mouseY, System.currentTimeMillis());
                } else {
                    // Schedule a new timer
                    mouseMoveTimer.cancel();
                    // Each new move restarts the full delay.
                    mouseMoveTimer.schedule(mouseMoveDelay);
                }
            }
        }
    };
    ClickHandler clickHandler = new ClickHandler() {
        @Override
        public void onClick(ClickEvent event) {
            // Coordinates in the details are relative to the widget element.
            MouseEventDetails mouseDetails = MouseEventDetailsBuilder.buildMouseEventDetails(event.getNativeEvent(), getWidget().getElement());

            rpc.clicked(mouseDetails);
        }
    };
    DoubleClickHandler doubleClickHandler = new DoubleClickHandler() {
        @Override
        public void onDoubleClick(DoubleClickEvent event) {
            MouseEventDetails mouseDetails = MouseEventDetailsBuilder.buildMouseEventDetails(event.getNativeEvent(), getWidget().getElement());
            rpc.doubleClicked(mouseDetails);
        }
    };

    /**
     * Registers the attach handler and, with USE_TIMER, the client RPC implementation.
     */
    public TreeMapComponentConnector() {
        getWidget().addAttachHandler(new AttachEvent.Handler() {

            public void onAttachOrDetach(AttachEvent event) {

                // The resize listener lives only while the element is attached to the document.
                if (event.isAttached()) {

                    LayoutManager.get(getConnection()).addElementResizeListener(getWidget().getElement(), elementResizeListener);

                } else {

                    LayoutManager.get(getConnection()).removeElementResizeListener(getWidget().getElement(), elementResizeListener);

                }

            }

        });

        if (USE_TIMER) {
            registerRpc(TreeMapComponentClientRpc.class, new TreeMapComponentClientRpc() {
                @Override
                public void refresh() {
                    getWidget().updateTreeMap();
                }

                @Override
                public void hidePopup() {
                    // Clears the highlighted shape, hides the tooltip and wipes the overlay
                    // canvas.
                    setShape(null);
                    getWidget().getTooltip().setVisible(false);
                    Canvas canvas = getWidget().getCanvas();
                    if (canvas != null) {
                        Context2d ctx = canvas.getContext2d();
                        // Clears the whole coordinate space, which setDimension keeps equal to the
                        // tree map size.
                        ctx.clearRect(0, 0, canvas.getCoordinateSpaceWidth(), canvas.getCoordinateSpaceHeight());
                    }
                }

                @Override
                public void showPopup(int popupX, int popupY, Path geometry, long time) {
                    setShape(geometry);
                    // The current time is added as a query parameter, so each popup loads a new
                    // tooltip image and not a cached one.
                    getWidget().getTooltipImage().setUrl(getResourceUrl("tooltip") + "?" + System.currentTimeMillis());
                    getWidget().setPopupPosition(popupX, popupY);
                    getWidget().getTooltip().setVisible(true);
                    Canvas canvas = getWidget().getCanvas();
                    if (canvas != null) {
                        Context2d ctx = canvas.getContext2d();
                        // Clears the overlay first so only the new shape is outlined, 4 px wide at
                        // 80% opacity.
                        ctx.clearRect(0, 0, canvas.getCoordinateSpaceWidth(), canvas.getCoordinateSpaceHeight());
                        ctx.setGlobalAlpha(0.8);
                        ctx.setStrokeStyle(redrawColor);
                        ctx.setLineWidth(4);

                        GWTIGraphics g = new GWTIGraphics(ctx);
                        g.draw(geometry);
                    }

                    // Adapt the mouse move delay to the time the round trip took
                    lastMove = System.currentTimeMillis();
                    // Resetting lastMove also makes moves just after a popup wait for the delay.
                    int elapsedTime = (int) (lastMove - time);
                    double alpha = 0.5;
                    // Example: delay 200 and a round trip of 100 ms give 0.5*200 + 0.5*100 = 150,
                    // so the delay moves halfway toward the latest round trip.
                    int newDelay = (int) (alpha * mouseMoveDelay + (1 - alpha) * elapsedTime);
                    // Keeps the delay non-negative when time is later than the current time.
                    mouseMoveDelay = Math.max(0, newDelay);
                }
            });
        }
    }

    @Override
    protected void init() {
        super.init();
        // The composite attaches these to its glass pane when one exists.
        mouseOutRegistration = getWidget().addMouseOutHandler(mouseOutHandler);
        mouseMoveRegistration = getWidget().addMouseMoveHandler(mouseMoveHandler);
        clickRegistration = getWidget().addClickHandler(clickHandler);
        doubleClickRegistration = getWidget().addDoubleClickHandler(doubleClickHandler);
    }

    @Override
    public void onUnregister() {
        // Removed here as well as on detach.
        getLayoutManager().removeElementResizeListener(getWidget().getElement(), elementResizeListener);
        mouseOutRegistration.removeHandler();
        mouseMoveRegistration.removeHandler();
        clickRegistration.removeHandler();
        doubleClickRegistration.removeHandler();
        super.onUnregister();
    }

    @Override
    public TreeMapComponentState getState() {
        return (TreeMapComponentState) super.getState();
    }

    @Override
    public void onStateChanged(StateChangeEvent stateChangeEvent) {
        super.onStateChanged(stateChangeEvent);
        // Runs on every state change, whatever field changed; resizing the canvases also clears
        // them.
        getWidget().setDimension(getState().getTreeMapWidth(), getState().getTreeMapHeight());
        getWidget().setUrl(getResourceUrl("treemap"));
    }

    /**
     * Stores the shape without redrawing it.
     */
    public void setShape(Path shape) {
        geometry = shape;
    }

    public Path getShape() {
        return geometry;
    }

    @Override
    public TreeMapComposite getWidget() {
        return (TreeMapComposite) super.getWidget();
    }
}

/*
 * Stacks the tree map image, an overlay canvas for highlights, a tooltip panel and an empty
 * glass-pane canvas in one LayoutPanel, ordered above the image by z-index 1000, 2000 and 3000.
 * Both canvases exist only when the browser supports canvas, so each use checks them for null.
 * Mouse handlers go to the glass pane when present, as it lies on top, and otherwise to the
 * composite itself. setDimension keeps image and canvases the same size, so canvas coordinates
 * match image pixels.
 */
package com.zalrora.vaadin.client;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;

public class TreeMapComposite extends Composite {
    TreeMapComponentWidget treeMapWidget;
    Canvas canvas;
    Canvas glassPane;
    AbsolutePanel tooltip;
    ImageWidget tooltipImage;

    private final LayoutPanel layoutPanel = new LayoutPanel();

    public TreeMapComposite() {
        layoutPanel.addStyleName("treeMapComposite");
        treeMapWidget = new TreeMapComponentWidget();
        layoutPanel.add(treeMapWidget);

        // createIfSupported returns null without canvas support; the composite then has no
        // highlight overlay.
        canvas = Canvas.createIfSupported();
        if (canvas != null) {
            canvas.getElement().getStyle().setZIndex(1000);
            layoutPanel.add(canvas);
        }

        tooltip = new AbsolutePanel();
        tooltip.getElement().getStyle().setZIndex(2000);
        tooltipImage = new ImageWidget();
        tooltip.add(tooltipImage);
        layoutPanel.add(tooltip);

        // Null here means handlers fall back to the composite's own element.
        glassPane = Canvas.createIfSupported();
        if (glassPane != null) {
            glassPane.getElement().getStyle().setZIndex(3000);
            layoutPanel.add(glassPane);
        }

        // Makes the layout panel the composite's root, which addDomHandler fallbacks attach to.
        initWidget(layoutPanel);
    }

    public void setUrl(String url) {
        treeMapWidget.setUrl(url);
    }

    public void updateTreeMap() {
        treeMapWidget.updateTreeMap();
    }

    /**
     * Sets both CSS size and coordinate space of each canvas; for 800x600 each gives an 800x600
     * drawing grid where one unit is one screen pixel.
     */
    public void setDimension(int width, int height) {
        treeMapWidget.setDimension(width, height);
        if (canvas != null) {
            canvas.setPixelSize(width, height);
            canvas.setCoordinateSpaceWidth(width);
            canvas.setCoordinateSpaceHeight(height);
        }

        if (glassPane != null) {
            glassPane.setPixelSize(width, height);
            glassPane.setCoordinateSpaceWidth(width);
            glassPane.setCoordinateSpaceHeight(height);
        }
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * The returned registration belongs to whichever target got the handler, so removing it works
     * in both cases.
     */
    public HandlerRegistration addClickHandler(ClickHandler handler) {
        if (glassPane != null) {
            return glassPane.addClickHandler(handler);
        } else {
            return addDomHandler(handler, ClickEvent.getType());
        }
    }

    public HandlerRegistration addDoubleClickHandler(DoubleClickHandler handler) {
        if (glassPane != null) {
            return glassPane.addDoubleClickHandler(handler);
        } else {
            return addDomHandler(handler, DoubleClickEvent.getType());
        }
    }

    public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
        if (glassPane != null) {
            return glassPane.addMouseOutHandler(handler);
        } else {
            return addDomHandler(handler, MouseOutEvent.getType());
        }
    }

    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
        if (glassPane != null) {
            return glassPane.addMouseMoveHandler(handler);
        } else {
            return addDomHandler(handler, MouseMoveEvent.getType());
        }
    }

    public AbsolutePanel getTooltip() {
        return tooltip;
    }

    public ImageWidget getTooltipImage() {
        return tooltipImage;
    }

    /**
     * Moves the image inside the tooltip panel; the panel itself stays in place.
     */
    public void setPopupPosition(int popupX, int popupY) {
        tooltip.setWidgetPosition(this.tooltipImage, popupX, popupY);
    }
}

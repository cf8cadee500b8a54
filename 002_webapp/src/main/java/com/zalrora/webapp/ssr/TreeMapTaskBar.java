/*
 * Builds the horizontal bar shown under a tree map view. On the left is a row of icon buttons for
 * the legend, full screen, share and switching to another view, and on the right is a logo link.
 * The legend and share buttons each toggle a popup window held in a field. Opening a popup also
 * hooks a click listener on the UI content, so the next click on the page closes the popup again.
 * The legend button exists only when a tree map is given, and its image is streamed as a PNG built
 * from that tree map.
 */
package com.zalrora.webapp.ssr;

import com.zalrora.TreeMap;
import com.vaadin.event.LayoutEvents;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.navigator.Navigator;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.StreamResource;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickEvent;
import com.vaadin.ui.Component;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Link;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.net.URI;

import org.vaadin.alump.gofullscreen.FullScreenButton;

/**
 * Task bar
 */
public class TreeMapTaskBar extends HorizontalLayout {

    /**
     * Current legend popup, or null before the first open. Once closed it is detached, so getUI()
     * returns null and the next click builds a new window.
     */
    Window legendWindow;
    /**
     * Same lifecycle as legendWindow, but for the share popup.
     */
    Window shareWindow;

    public TreeMapTaskBar(final TreeMapUI ui, final AbstractComponent fullScreenTarget, final Navigator navigator, final TreeMap treeMap, final String otherView) {
        setSpacing(false);
        setMargin(true);
        // Replaces the margin set just above. MarginInfo takes top, right, bottom and left, so
        // only the right and left sides keep a margin.
        setMargin(new MarginInfo(false, true, false, true));
        setWidth("100%");

        Layout action = new HorizontalLayout();

        if (treeMap != null) {
            // Legend
            TreeMapLegendStreamSource legendStreamSource = new TreeMapLegendStreamSource(treeMap);
            final StreamResource legendResource = new StreamResource(legendStreamSource, "legend.png");
            // A cache time of zero tells the browser not to cache the image, so reopening the
            // legend fetches a newly rendered PNG.
            legendResource.setCacheTime(0L);
            legendResource.setMIMEType("image/png");
            setResource("legend", legendResource);

            Button legend = new Button("", new Button.ClickListener() {
                public void buttonClick(ClickEvent event) {
                    // A new window is built when none exists yet or the last one was closed and
                    // detached. A click while the window is still attached closes it instead.
                    if (legendWindow == null || legendWindow.getUI() == null) {
                        createLegendWindow(new Embedded(null, legendResource), event);
                        getUI().addWindow(legendWindow);
                        legendWindow.focus();

                        ((LayoutEvents.LayoutClickNotifier)getUI().getContent()).addLayoutClickListener(new LayoutEvents.LayoutClickListener() {
                            // Runs on a click anywhere in the UI content, then closes the legend
                            // and unregisters itself so it fires once. The casts require the UI
                            // content to implement LayoutClickNotifier.
                            public void layoutClick(LayoutEvents.LayoutClickEvent event) {
                                legendWindow.close();
                                ((LayoutEvents.LayoutClickNotifier)getUI().getContent()).removeLayoutClickListener(this);
                            }
                        });
                    } else {
                        legendWindow.close();
                    }
                }
            });
            legend.setDescription("Legend");
            legend.setIcon(new ThemeResource("legend24.png"));
            legend.addStyleName("link");
            action.addComponent(legend);
        }

        // Full screen button
        FullScreenButton fullScreenButton = new FullScreenButton();
        // Full screen applies to the given target component, not to the whole page.
        fullScreenButton.setFullScreenTarget(fullScreenTarget);
        fullScreenButton.setIcon(new ThemeResource("fullscreen24.png"));
        fullScreenButton.addStyleName("link");
        fullScreenButton.setDescription("Full screen");

        // Share button
        Button share = new Button("", new Button.ClickListener() {
            public void buttonClick(ClickEvent event) {
                // Same toggle as the legend button. The window is rebuilt on each open, so the
                // link it shows is the page location at that moment.
                if (shareWindow == null || shareWindow.getUI() == null) {
                    createShareWindow(event);
                    getUI().addWindow(shareWindow);
                    shareWindow.focus();

                    ((LayoutEvents.LayoutClickNotifier)getUI().getContent()).addLayoutClickListener(new LayoutEvents.LayoutClickListener() {
                        public void layoutClick(LayoutEvents.LayoutClickEvent event) {
                            shareWindow.close();
                            ((LayoutEvents.LayoutClickNotifier)getUI().getContent()).removeLayoutClickListener(this);
                        }
                    });
                } else {
                    shareWindow.close();
                }
            }
        });
        share.setDescription("Share");
        share.setIcon(new ThemeResource("share24.png"));
        share.addStyleName("link");

        // Applet
        Button applet = new Button("", new Button.ClickListener() {
            public void buttonClick(ClickEvent event) {
                // The view name comes from the constructor, and a parameter is appended when the
                // UI hides its task bar. For example, otherView "x" with the bar hidden gives
                // "x/showTaskBar=false".
                String destination = otherView;
                if (!ui.isShowTaskBar()) destination += "/showTaskBar=false";
                navigator.navigateTo(destination);
            }
        });
        applet.setDescription("Java Applet");
        applet.setIcon(new ThemeResource("applet24.png"));
        applet.addStyleName("link");

        action.addComponent(fullScreenButton);
        action.addComponent(share);
        action.addComponent(applet);
        addComponent(action);
        // The action buttons sit on the left at mid height, while the logo box below is pinned to
        // the bottom right.
        setComponentAlignment(action, Alignment.MIDDLE_LEFT);

        // TreeMap Logo;
        final Link treemap = getTreeMapLink();
        final Layout right = new HorizontalLayout(treemap);
        addComponent(right);
        setComponentAlignment(right, Alignment.BOTTOM_RIGHT);
    }

    /**
     * Each call returns a new Link, because a Vaadin component can have only one parent, so
     * callers can place the logo in several layouts.
     */
    public static Link getTreeMapLink() {
        Link treemap = new Link("", new ExternalResource("http://www.vendor.example/"));
        treemap.setDescription("TreeMap");
        treemap.setIcon(new ThemeResource("treemap32.png"));
        treemap.addStyleName("link");
        return treemap;
    }

    private void createLegendWindow(Embedded embedded, ClickEvent event) {
        legendWindow = new Window("Legend");
        VerticalLayout l = new VerticalLayout();
        l.setMargin(true);
        l.setSpacing(true);
        legendWindow.setContent(l);
        legendWindow.setWidth("340px");

        // Configure the window
        legendWindow.setClosable(true);
        legendWindow.setResizable(false);
        legendWindow.setDraggable(true);
        // The window is centred once, at creation; the user may drag it afterwards.
        legendWindow.center();
        // Escape closes the window, with null passed as the modifier keys.
        legendWindow.setCloseShortcut(KeyCode.ESCAPE, null);

        l.addComponent(embedded);
    }

    private void createShareWindow(ClickEvent event) {
        shareWindow = new Window("Share"); // Create a window
        VerticalLayout l = new VerticalLayout();
        l.setMargin(true);
        l.setSpacing(true);
        shareWindow.setContent(l);
        shareWindow.setWidth("400px");

        // Configure the window
        shareWindow.setClosable(true);
        shareWindow.setResizable(false);
        shareWindow.setDraggable(true);
        shareWindow.center();
        shareWindow.setCloseShortcut(KeyCode.ESCAPE, null);

        // The current browser URL is what both the email field and the embed field offer for
        // copying.
        URI location = UI.getCurrent().getPage().getLocation();

        l.addComponent(new Label("<b>Email:</b>", ContentMode.HTML));
        TextField email = new TextField("Copy and paste link into your email message");
        email.setValue(location.toString());
        email.setWidth("100%");
        l.addComponent(email);

        l.addComponent(new Label("<hr><b>Embed:</b>", ContentMode.HTML));
        TextField embed = new TextField("Copy and paste HTML code to embed the view in your website");
        // Wraps the same URL in an iframe snippet of 710 by 500 pixels, with scrolling off and
        // full screen allowed for the common browser prefixes.
        embed.setValue("<iframe width=\"710\" height=\"500\" src=\"" + location + "\" frameborder=\"0\" scrolling=\"no\" allowfullscreen=\"true\" mozallowfullscreen=\"true\" webkitallowfullscreen=\"true\"></iframe>");
        embed.setWidth("100%");
        l.addComponent(embed);
    }
}

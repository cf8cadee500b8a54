// Replacement for Vaadin's context-menu add-on (com.vaadin.contextmenu, not served by Maven Central):
// the parent's context clicks fire the open listeners, and open(x, y) shows the items in a small window
// at that page position.
package com.vaadin.contextmenu;

import com.vaadin.server.Resource;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Button;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;
import com.vaadin.ui.themes.ValoTheme;

import java.util.ArrayList;
import java.util.List;

public class ContextMenu {

    public interface ContextMenuOpenListener {
        void onContextMenuOpen(ContextMenuOpenEvent event);

        class ContextMenuOpenEvent {
            private final int x;
            private final int y;

            public ContextMenuOpenEvent(int x, int y) {
                this.x = x;
                this.y = y;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }
        }
    }

    private final AbstractComponent parent;
    private final List<ContextMenuOpenListener> listeners = new ArrayList<>();
    private final List<Button> items = new ArrayList<>();
    private final Window window = new Window();

    public ContextMenu(AbstractComponent parent, boolean setAsMenuForParentComponent) {
        this.parent = parent;
        window.setResizable(false);
        window.addStyleName("contextmenu");
        parent.addContextClickListener(event -> {
            ContextMenuOpenListener.ContextMenuOpenEvent open = new ContextMenuOpenListener.ContextMenuOpenEvent(event.getClientX(), event.getClientY());
            for (ContextMenuOpenListener listener : new ArrayList<>(listeners)) {
                listener.onContextMenuOpen(open);
            }
            if (setAsMenuForParentComponent) {
                open(open.getX(), open.getY());
            }
        });
    }

    public void addContextMenuOpenListener(ContextMenuOpenListener listener) {
        listeners.add(listener);
    }

    public void removeItems() {
        items.clear();
    }

    public void addItem(String caption, MenuBar.Command command) {
        addItem(caption, null, command);
    }

    /**
     * This returns nothing, unlike the add-on, whose addItem returns the new menu item for further
     * setup.
     */
    public void addItem(String caption, Resource icon, final MenuBar.Command command) {
        Button item = new Button(caption, event -> {
            window.close();
            // The command gets null here, whereas Vaadin's context-menu add-on passes it the
            // selected menu item, so a command run through this menu must not use its argument.
            command.menuSelected(null);
        });
        item.setIcon(icon);
        item.addStyleName(ValoTheme.BUTTON_BORDERLESS);
        items.add(item);
    }

    public void open(int x, int y) {
        VerticalLayout content = new VerticalLayout();
        content.setMargin(false);
        content.setSpacing(false);
        items.forEach(content::addComponent);
        window.setContent(content);
        window.setPosition(x, y);
        if (window.getParent() == null) {
            parent.getUI().addWindow(window);
        }
    }
}

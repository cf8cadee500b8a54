/*
 * Lays out a full-size tree map applet, loaded from the given data address, with a task bar
 * beneath it inside a navigator view. Each time the navigator enters the view, its parameter
 * string sets the task bar's visibility: the bar is hidden only when that string contains
 * "taskBar=false".
 */
package com.zalrora.webapp.ssr;

import com.zalrora.vaadin.TreeMapApplet;
import com.vaadin.navigator.Navigator;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.ui.VerticalLayout;

public class AppletView extends VerticalLayout implements View {

    final public static String NAME = "applet";

    private final TreeMapTaskBar taskBar;

    public AppletView(TreeMapUI ui, String dataUrl, Navigator navigator) {
		setId("mainLayout");

		setSizeFull();
		setSpacing(false);
		setMargin(false);

        final TreeMapApplet treeMapApplet = new TreeMapApplet(dataUrl);
		treeMapApplet.setId("treeMap");

        treeMapApplet.setSizeFull();

		addComponent(treeMapApplet);
		// Ratio 1 gives the applet all the vertical space the task bar leaves.
		setExpandRatio(treeMapApplet, 1.0f);

		taskBar = new TreeMapTaskBar(ui, this, navigator,null, "");
		addComponent(taskBar);
	}

	public void enter(ViewChangeListener.ViewChangeEvent event) {
		if (event.getParameters() != null && !event.getParameters().isEmpty()) {
			if (event.getParameters().contains("taskBar=false")) {
				taskBar.setVisible(false);
			} else {
				taskBar.setVisible(true);
			}
		} else {
			taskBar.setVisible(true);
		}
	}
}

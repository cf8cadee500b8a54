/*
 * Shows a tree map applet that loads its data file from the given URL under /download/.
 */
package com.zalrora.vaadin.client;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.HTML;

/**
 * Client side widget that embeds the tree map applet for a given data file.
 */
public class TreeMapAppletWidget extends HTML {
    public void setDataUrl(String url) {
        // The URL is HTML-escaped so quotes and angle brackets become entities inside the param
        // value; a null url becomes the text null through String.valueOf.
        setHTML("<applet name=\"TreeMapApplet\" code=\"com.macrofocus.application.treemap.v3.TreeMapApplet.class\"\n"
                + "        archive=\"treemap-applet.jar\"\n"
                + "        width=\"100%\"\n"
                + "        height=\"100%\" mayscript=\"true\" scriptable=\"true\">\n"
                + "    <param name=\"fileURL\" value=\"/download/" + SafeHtmlUtils.htmlEscape(String.valueOf(url)) + "\"/>\n"
                + "    <param name=\"username\" value=\"Example Company\"/>\n"
                + "    <param name=\"key\" value=\"YOUR-LICENSE-KEY\"/>\n"
                + "    <param name=\"codebase_lookup\" value=\"false\"/>\n"
                + "</applet>");
    }
}

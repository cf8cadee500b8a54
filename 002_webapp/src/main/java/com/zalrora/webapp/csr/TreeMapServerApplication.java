package com.zalrora.webapp.csr;

import com.macrofocus.common.properties.MutableProperties;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * The client-rendered pages: TreeMap.html filled in for a folder (ListResource) or a data set
 * (GetResource). It is served under a prefix of its own (/csr/), one level below the web
 * application's root.
 */
public class TreeMapServerApplication extends Application {

    public Set<Class<?>> getClasses() {
        return Set.of(GetResource.class, ListResource.class);
    }

    /**
     * @param path the page's path below the prefix, e.g. "sales/q1" or "sales/"
     * @return the way back from that page to the web application's root, e.g. "../../"
     */
    public static String getRelativePath(String path) {
        return "../".repeat(1 + (int) path.chars().filter(c -> c == '/').count());
    }

    /**
     * @return the properties that have a value, as "name=value" pairs joined by "; " (the form of
     * document.cookie), each value URL-encoded
     */
    public static String toCookie(MutableProperties<String> properties) {
        StringBuilder cookie = new StringBuilder();
        for (String name : properties.keySet()) {
            String value = properties.getValue(name);
            if (value != null) {
                cookie.append(cookie.length() > 0 ? "; " : "").append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        }
        return cookie.toString();
    }
}

// Replacement for the maker's com.macrofocus.resources.ResourcesModel (no registry serves it).
package com.macrofocus.resources;

import com.macrofocus.common.properties.MutableProperties;

import java.net.URL;

public interface ResourcesModel {
    URL getUrl(String name);

    MutableProperties<Object> getPropertiesModel();
}

// Replacement for the maker's com.macrofocus.resources.ResourceBundleResourcesModel (no registry serves it).
package com.macrofocus.resources;

import com.macrofocus.common.properties.MutableProperties;
import com.macrofocus.common.properties.SimpleProperties;

import java.net.URL;
import java.util.Locale;

/**
 * Resources found beside the owner class, and the values of an AbstractResource bundle class.
 */
public class ResourceBundleResourcesModel implements ResourcesModel {
    private final Class<?> owner;
    private final MutableProperties<Object> properties = new SimpleProperties<>();

    public ResourceBundleResourcesModel(Class<?> owner, Class<? extends AbstractResource> bundle, Locale locale, String[] preferences) {
        this.owner = owner;
        try {
            for (Object[] entry : bundle.getDeclaredConstructor().newInstance().getContents()) {
                properties.createProperty((String) entry[0], entry[1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public URL getUrl(String name) {
        return owner.getResource(name);
    }

    public MutableProperties<Object> getPropertiesModel() {
        return properties;
    }
}

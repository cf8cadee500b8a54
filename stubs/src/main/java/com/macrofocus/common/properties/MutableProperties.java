// Replacement for the maker's com.macrofocus.common.properties.MutableProperties (no registry serves it).
package com.macrofocus.common.properties;

import java.util.Set;

/**
 * Named values, kept in the order they were created.
 */
public interface MutableProperties<T> {
    void createProperty(String name, T value);

    T getValue(String name);

    Set<String> keySet();
}

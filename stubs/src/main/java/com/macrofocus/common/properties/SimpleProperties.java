// Replacement for the maker's com.macrofocus.common.properties.SimpleProperties (no registry serves it).
package com.macrofocus.common.properties;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SimpleProperties<T> implements MutableProperties<T> {
    private final Map<String, T> values = new LinkedHashMap<>();

    public void createProperty(String name, T value) {
        values.put(name, value);
    }

    public T getValue(String name) {
        return values.get(name);
    }

    public Set<String> keySet() {
        return values.keySet();
    }
}

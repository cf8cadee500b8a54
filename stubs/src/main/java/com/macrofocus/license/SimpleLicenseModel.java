// Stand-in for the maker's licence check (no registry serves it). It never answers Valid: no key is
// made for it and nothing passes it.
package com.macrofocus.license;

import com.macrofocus.application.ApplicationModel;

public class SimpleLicenseModel implements LicenseModel {
    private final String username;
    private final String key;

    public SimpleLicenseModel(ApplicationModel applicationModel, String username, String key) {
        this.username = username;
        this.key = key;
    }

    public State verify() {
        if (username == null || username.isEmpty()) {
            return State.EmptyUsername;
        } else if (key == null || key.isEmpty()) {
            return State.EmptyKey;
        } else {
            return State.InvalidKey;
        }
    }
}

// Replacement for the maker's com.macrofocus.license.LicenseModel (no registry serves it).
package com.macrofocus.license;

public interface LicenseModel {
    enum State {
        Valid, EmptyUsername, EmptyKey, InvalidKey
    }

    State verify();
}

// Replacement for the maker's com.macrofocus.molap.persistence.DataSourcePersistence (no registry serves it): a bare type.
package com.macrofocus.molap.persistence;

public interface DataSourcePersistence {
}

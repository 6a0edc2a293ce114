// Stands in for Realm Java's io.realm.RealmObject, the base class of the stored tables. An object
// read from Realm is a copy that remembers its stored row, so deleteFromRealm can remove that row and
// changes made to it inside a write transaction are written back (in-memory replacement,
// stubs/io/realm).
package io.realm;

import java.util.Map;

/**
 * Realm's RealmObject also has isValid, isManaged and change-listener methods, which this one
 * lacks.
 */
public abstract class RealmObject {

    // Set on objects handed out by Realm; not stored, not part of the subclasses' fields.
    transient Realm realm$realm;
    transient Realm.Row realm$row;
    transient Map<String, Object> realm$baseline;

    public final void deleteFromRealm() {
        if (realm$realm == null || realm$row == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm$realm.deleteRow(realm$row);
    }
}

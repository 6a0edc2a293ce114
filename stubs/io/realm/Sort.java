// Stands in for Realm Java's io.realm.Sort, the direction given to RealmQuery.sort and
// RealmResults.sort (in-memory replacement, stubs/io/realm).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}

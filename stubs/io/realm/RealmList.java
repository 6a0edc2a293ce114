// Stands in for Realm Java's io.realm.RealmList: the list type of to-many fields. Here it is a plain
// list; Realm stores its elements (RealmObjects as linked rows) when the owner is written, and
// objects read back get a new RealmList of copies (in-memory replacement, stubs/io/realm).
package io.realm;

import java.util.ArrayList;

/**
 * An ArrayList here; Realm's RealmList extends AbstractList.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}

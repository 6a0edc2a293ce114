// Stands in for Realm Java's io.realm.RealmResults: the objects a query found, as copies read when
// the query ran (in-memory replacement, stubs/io/realm). Like Realm's, the list cannot be changed
// with add/remove; deleteAllFromRealm removes its objects from the store and empties it.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Realm.Table table;
    private final List<Realm.Row> rows;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, Realm.Table table, List<Realm.Row> rows, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        this.rows = rows;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * A new RealmResults holding the same objects, ordered by the stored values of the field.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        table.field(fieldName);
        Map<Realm.Row, E> byRow = new IdentityHashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            byRow.put(rows.get(i), items.get(i));
        }
        List<Realm.Row> sortedRows = new ArrayList<>(rows);
        RealmQuery.sortRows(sortedRows, fieldName, sortOrder);
        List<E> sortedItems = new ArrayList<>(sortedRows.size());
        for (Realm.Row row : sortedRows) {
            sortedItems.add(byRow.get(row));
        }
        return new RealmResults<>(realm, clazz, table, sortedRows, sortedItems);
    }

    public boolean deleteAllFromRealm() {
        boolean any = false;
        for (Realm.Row row : rows) {
            if (!row.deleted) {
                realm.deleteRow(row);
                any = true;
            }
        }
        rows.clear();
        items.clear();
        return any;
    }
}

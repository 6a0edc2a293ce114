// Stands in for Realm Java (io.realm.Realm, realm-android-library), whose native store cannot load
// here. An in-memory object store with the calls the project makes, one per default.realm path (so
// each app files directory gets its own). One table per class, holding the values of the class's
// fields (declared ones and its superclasses', less static, transient, final and @Ignore fields); RealmObject fields are stored as links to rows of their own tables and
// RealmList fields as lists of values or links. Writes copy the given objects in (by @PrimaryKey
// when the class has one), reads hand out copies, so a copy changed outside a write transaction
// leaves the store as it was. A copy handed out by Realm stands for its stored row: what is changed
// on it inside a write transaction is written to the row (before a query in that transaction and at
// commit), as a live Realm object would be. Writes and deletes made outside a transaction throw, as in Realm.
package io.realm;

import android.content.Context;
import android.util.Log;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final String TAG = "Realm";

    private static String defaultPath;
    // One store per file path, as one file would be shared by every instance opening it.
    private static final Map<String, Realm> stores = new HashMap<>();

    /**
     * Sets the default store to the file the real Realm would use, default.realm in the app's files
     * directory; the replacement keeps it in memory under that name.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        defaultPath = new File((app != null ? app : context).getFilesDir(), "default.realm").getAbsolutePath();
    }

    /**
     * One object per path serves every call and every thread here, with no reference count and no
     * close; Realm gives each thread its own instance and confines it to that thread.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultPath == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = stores.get(defaultPath);
        if (realm == null) {
            realm = new Realm();
            stores.put(defaultPath, realm);
        }
        return realm;
    }

    // ---------------------------------------------------------------------------------------------
    // Storage

    static final class Row {
        final Table table;
        Map<String, Object> values = new HashMap<>();
        boolean deleted;

        Row(Table table) {
            this.table = table;
        }
    }

    static final class Table {
        final Class<?> type;
        final Map<String, Field> fields = new LinkedHashMap<>();
        Field primaryKey;
        List<Row> rows = new ArrayList<>();

        Table(Class<?> type) {
            this.type = type;
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class) || fields.containsKey(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.put(f.getName(), f);
                    if (primaryKey == null && f.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = f;
                    }
                }
            }
        }

        Field field(String name) {
            Field f = fields.get(name);
            if (f == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + type.getSimpleName());
            }
            return f;
        }
    }

    private final Map<Class<?>, Table> tables = new HashMap<>();
    private boolean inTransaction;
    // State at beginTransaction, restored when a transaction fails.
    private Map<Table, List<Row>> undoRows;
    private Map<Row, Map<String, Object>> undoValues;
    // Copies handed out, each standing for its row.
    private final List<WeakReference<RealmObject>> handedOut = new ArrayList<>();
    private int pruneAt = 1024;
    private final List<Transaction> pendingAsync = new ArrayList<>();

    private Realm() {
    }

    synchronized Table table(Class<?> type) {
        Table t = tables.get(type);
        if (t == null) {
            t = new Table(type);
            tables.put(type, t);
        }
        return t;
    }

    // ---------------------------------------------------------------------------------------------
    // Transactions

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
        undoRows = new IdentityHashMap<>();
        undoValues = new IdentityHashMap<>();
        for (Table t : tables.values()) {
            undoRows.put(t, new ArrayList<>(t.rows));
            for (Row r : t.rows) {
                undoValues.put(r, new HashMap<>(r.values));
            }
        }
        // What was done to the copies before this point is not part of the transaction.
        Iterator<WeakReference<RealmObject>> it = handedOut.iterator();
        while (it.hasNext()) {
            RealmObject o = it.next().get();
            if (o == null) {
                it.remove();
            } else if (o.realm$row != null) {
                // Realm throws IllegalStateException as soon as a field of a managed object is set
                // outside a write transaction; here the set is allowed, and this new baseline
                // keeps it out of the store.
                o.realm$baseline = snapshot(o, o.realm$row.table);
            }
        }
    }

    public void commitTransaction() {
        synchronized (this) {
            if (!inTransaction) {
                throw new IllegalStateException("Changes cannot be committed outside of a write transaction.");
            }
            writeBackChangedCopies();
            inTransaction = false;
            undoRows = null;
            undoValues = null;
        }
        runPendingAsync();
    }

    /**
     * Realm's cancelTransaction is public; here it is private, so an open transaction ends only by
     * commit or by the failure path of executeTransaction.
     */
    private synchronized void cancelTransaction() {
        if (!inTransaction) {
            return;
        }
        for (Table t : tables.values()) {
            List<Row> before = undoRows.get(t);
            for (Row r : t.rows) {
                r.deleted = true;
            }
            t.rows = before != null ? before : new ArrayList<>();
            for (Row r : t.rows) {
                r.deleted = false;
                r.values = undoValues.get(r);
            }
        }
        inTransaction = false;
        undoRows = null;
        undoValues = null;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            cancelTransaction();
            runPendingAsync();
            throw e;
        }
        synchronized (this) {
            if (!inTransaction) {
                return;
            }
        }
        commitTransaction();
    }

    /**
     * Runs the transaction on this thread, at once or, when a write transaction is open, right after
     * it ends, so it never sees that transaction's uncommitted state. A failure is logged and rolled
     * back; it does not reach the caller.
     */
    public void executeTransactionAsync(Transaction transaction) {
        // Realm runs the transaction on a background thread and hands back a RealmAsyncTask to
        // cancel it; this version returns nothing and cannot be cancelled.
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        synchronized (this) {
            if (inTransaction) {
                pendingAsync.add(transaction);
                return;
            }
        }
        runAsync(transaction);
    }

    private void runPendingAsync() {
        while (true) {
            Transaction next;
            synchronized (this) {
                if (inTransaction || pendingAsync.isEmpty()) {
                    return;
                }
                next = pendingAsync.remove(0);
            }
            runAsync(next);
        }
    }

    private void runAsync(Transaction transaction) {
        try {
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            Log.e(TAG, "Async transaction failed", e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Queries and writes

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, table(clazz));
    }

    private void checkIfInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public synchronized <E> E copyToRealmOrUpdate(E object) {
        checkIfInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (isLiveCopy(object)) {
            // Stands for its row already: only what was changed on it is written.
            writeBack((RealmObject) object);
            return object;
        }
        Row row = upsert(object, new IdentityHashMap<>());
        return readOut(row, true, new IdentityHashMap<>());
    }

    public synchronized <E> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects == null) {
            return new ArrayList<>(0);
        }
        List<E> out = new ArrayList<>();
        for (E object : objects) {
            out.add(copyToRealmOrUpdate(object));
        }
        return out;
    }

    public synchronized <E> E copyFromRealm(E realmObject) {
        if (!isLiveCopy(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        if (inTransaction) {
            writeBackChangedCopies();
        }
        return readOut(((RealmObject) realmObject).realm$row, false, new IdentityHashMap<>());
    }

    public synchronized <E> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> out = new ArrayList<>();
        if (realmObjects == null) {
            return out;
        }
        IdentityHashMap<Row, Object> visited = new IdentityHashMap<>();
        for (E object : realmObjects) {
            if (!isLiveCopy(object)) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            if (inTransaction) {
                writeBackChangedCopies();
            }
            out.add(readOut(((RealmObject) object).realm$row, false, visited));
        }
        return out;
    }

    public synchronized void delete(Class<?> clazz) {
        checkIfInTransaction();
        Table t = table(clazz);
        for (Row r : t.rows) {
            r.deleted = true;
        }
        t.rows = new ArrayList<>();
    }

    synchronized void deleteRow(Row row) {
        if (row.deleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        checkIfInTransaction();
        row.deleted = true;
        List<Row> rows = new ArrayList<>(row.table.rows);
        for (Iterator<Row> it = rows.iterator(); it.hasNext(); ) {
            if (it.next() == row) {
                it.remove();
            }
        }
        row.table.rows = rows;
    }

    /**
     * The rows a query sees: inside a write transaction, changes made so far to handed-out copies
     * are part of it.
     */
    synchronized List<Row> rowsForQuery(Table table) {
        if (inTransaction) {
            writeBackChangedCopies();
        }
        return new ArrayList<>(table.rows);
    }

    synchronized <E> List<E> readAll(List<Row> rows) {
        IdentityHashMap<Row, Object> visited = new IdentityHashMap<>();
        List<E> out = new ArrayList<>(rows.size());
        for (Row r : rows) {
            out.add(this.<E>readOut(r, true, visited));
        }
        return out;
    }

    private boolean isLiveCopy(Object object) {
        if (!(object instanceof RealmObject)) {
            return false;
        }
        RealmObject o = (RealmObject) object;
        return o.realm$realm == this && o.realm$row != null && !o.realm$row.deleted;
    }

    // ---------------------------------------------------------------------------------------------
    // Copying in

    private static Object key(Object value) {
        if (value instanceof Number && !(value instanceof Double) && !(value instanceof Float)) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Row upsert(Object object, IdentityHashMap<Object, Row> visited) {
        Row done = visited.get(object);
        if (done != null) {
            return done;
        }
        Table t = table(object.getClass());
        Row row = null;
        // For a class without @PrimaryKey, every object passed in gets a new row here; Realm's
        // copyToRealmOrUpdate throws IllegalArgumentException when the top-level object's class
        // has no primary key.
        if (t.primaryKey != null) {
            Object k = key(get(t.primaryKey, object));
            for (Row r : t.rows) {
                if (Objects.equals(key(r.values.get(t.primaryKey.getName())), k)) {
                    row = r;
                    break;
                }
            }
        } else if (isLiveCopy(object)) {
            row = ((RealmObject) object).realm$row;
        }
        if (row == null) {
            row = new Row(t);
            List<Row> rows = new ArrayList<>(t.rows);
            rows.add(row);
            t.rows = rows;
        }
        visited.put(object, row);
        Map<String, Object> values = new HashMap<>();
        for (Field f : t.fields.values()) {
            values.put(f.getName(), toStored(get(f, object), visited));
        }
        row.values = values;
        return row;
    }

    private Object toStored(Object value, IdentityHashMap<Object, Row> visited) {
        if (value == null) {
            return null;
        }
        if (value instanceof RealmObject) {
            // An object Realm handed out is linked as it is; any other is copied in.
            return isLiveCopy(value) ? ((RealmObject) value).realm$row : upsert(value, visited);
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object e : (List<?>) value) {
                out.add(toStored(e, visited));
            }
            return out;
        }
        return value;
    }

    // ---------------------------------------------------------------------------------------------
    // Copying out

    @SuppressWarnings("unchecked")
    private <E> E readOut(Row row, boolean track, IdentityHashMap<Row, Object> visited) {
        Object done = visited.get(row);
        if (done != null) {
            return (E) done;
        }
        Object object;
        try {
            Constructor<?> c = row.table.type.getDeclaredConstructor();
            c.setAccessible(true);
            object = c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Class " + row.table.type.getName() + " needs a no-argument constructor", e);
        }
        visited.put(row, object);
        for (Field f : row.table.fields.values()) {
            try {
                f.set(object, toLive(row.values.get(f.getName()), track, visited));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (track && object instanceof RealmObject) {
            RealmObject o = (RealmObject) object;
            o.realm$realm = this;
            o.realm$row = row;
            o.realm$baseline = snapshot(o, row.table);
            handedOut.add(new WeakReference<>(o));
            if (handedOut.size() > pruneAt) {
                handedOut.removeIf(ref -> ref.get() == null);
                pruneAt = Math.max(1024, handedOut.size() * 2);
            }
        }
        return (E) object;
    }

    private Object toLive(Object stored, boolean track, IdentityHashMap<Row, Object> visited) {
        if (stored == null) {
            return null;
        }
        if (stored instanceof Row) {
            Row r = (Row) stored;
            return r.deleted ? null : readOut(r, track, visited);
        }
        if (stored instanceof Date) {
            return new Date(((Date) stored).getTime());
        }
        if (stored instanceof byte[]) {
            return ((byte[]) stored).clone();
        }
        if (stored instanceof List) {
            RealmList<Object> out = new RealmList<>();
            for (Object e : (List<?>) stored) {
                if (e instanceof Row && ((Row) e).deleted) {
                    continue;
                }
                out.add(toLive(e, track, visited));
            }
            return out;
        }
        return stored;
    }

    // ---------------------------------------------------------------------------------------------
    // Changes made on handed-out copies

    private static final class ListSnapshot {
        final Object list;
        final Object[] items;

        ListSnapshot(List<?> list) {
            this.list = list;
            this.items = list.toArray();
        }
    }

    private static Map<String, Object> snapshot(RealmObject o, Table t) {
        Map<String, Object> snap = new HashMap<>();
        for (Field f : t.fields.values()) {
            Object v = get(f, o);
            if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            } else if (v instanceof byte[]) {
                v = ((byte[]) v).clone();
            } else if (v instanceof List) {
                v = new ListSnapshot((List<?>) v);
            }
            snap.put(f.getName(), v);
        }
        return snap;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof RealmObject || b instanceof RealmObject) {
            return a == b;
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return Objects.equals(a, b);
    }

    private static boolean changed(Object before, Object now) {
        if (before instanceof ListSnapshot) {
            ListSnapshot s = (ListSnapshot) before;
            if (now != s.list) {
                return true;
            }
            Object[] items = ((List<?>) now).toArray();
            if (items.length != s.items.length) {
                return true;
            }
            for (int i = 0; i < items.length; i++) {
                if (!same(s.items[i], items[i])) {
                    return true;
                }
            }
            return false;
        }
        return !same(before, now);
    }

    /**
     * Writes the fields changed on the copy since it was handed out or the transaction began. The
     * primary key of a stored object is never changed this way.
     */
    private void writeBack(RealmObject o) {
        Row row = o.realm$row;
        Table t = row.table;
        Map<String, Object> before = o.realm$baseline;
        IdentityHashMap<Object, Row> visited = new IdentityHashMap<>();
        Map<String, Object> values = null;
        for (Field f : t.fields.values()) {
            // A changed primary key is skipped silently here; Realm throws when the primary key
            // field of a managed object is set after it was created.
            if (f == t.primaryKey) {
                continue;
            }
            Object now = get(f, o);
            if (before == null || changed(before.get(f.getName()), now)) {
                if (values == null) {
                    values = new HashMap<>(row.values);
                }
                values.put(f.getName(), toStored(now, visited));
            }
        }
        if (values != null) {
            row.values = values;
        }
        o.realm$baseline = snapshot(o, t);
    }

    private void writeBackChangedCopies() {
        for (WeakReference<RealmObject> ref : new ArrayList<>(handedOut)) {
            RealmObject o = ref.get();
            if (o != null && isLiveCopy(o)) {
                writeBack(o);
            }
        }
    }
}

// Stands in for Realm Java's io.realm.RealmQuery: the filters the project chains on a table's field
// names, evaluated on the stored values when findAll/findFirst runs. Conditions are joined by AND;
// or() starts an alternative, and AND binds tighter than OR, as in Realm (in-memory replacement,
// stubs/io/realm).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Realm.Row row);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Realm.Table table;
    private final List<List<Condition>> alternatives = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz, Realm.Table table) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        alternatives.add(new ArrayList<Condition>());
    }

    private RealmQuery<E> add(Condition condition) {
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    private Field field(String fieldName, Object value) {
        // Only a field declared on this class is accepted; Realm also takes link paths such as
        // "owner.name", and those throw IllegalArgumentException here.
        Field f = table.field(fieldName);
        if (value != null && kind(f.getType()) != kind(value.getClass())) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + f.getType().getSimpleName() + ", got " + value.getClass().getSimpleName() + ".");
        }
        return f;
    }

    private RealmQuery<E> equal(String fieldName, final Object value) {
        final String name = field(fieldName, value).getName();
        return add(new Condition() {
            @Override
            public boolean matches(Realm.Row row) {
                return equalValues(row.values.get(name), value);
            }
        });
    }

    private RealmQuery<E> greater(String fieldName, final Object value) {
        final String name = field(fieldName, value).getName();
        return add(new Condition() {
            @Override
            public boolean matches(Realm.Row row) {
                Object v = row.values.get(name);
                return v != null && compareValues(v, value) > 0;
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return greater(fieldName, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return greater(fieldName, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null 'value' required.");
        }
        return greater(fieldName, value);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        final String name = table.field(fieldName).getName();
        return add(new Condition() {
            @Override
            public boolean matches(Realm.Row row) {
                return row.values.get(name) != null;
            }
        });
    }

    public RealmQuery<E> in(String fieldName, final Long[] values) {
        final String name = field(fieldName, 0L).getName();
        return add(new Condition() {
            @Override
            public boolean matches(Realm.Row row) {
                // A null array matches no row here, and so does an empty one; Realm's in() throws
                // IllegalArgumentException for a null or empty array.
                if (values == null) {
                    return false;
                }
                Object v = row.values.get(name);
                for (Long value : values) {
                    if (equalValues(v, value)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        table.field(fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    private List<Realm.Row> matchingRows() {
        List<Realm.Row> out = new ArrayList<>();
        for (Realm.Row row : realm.rowsForQuery(table)) {
            for (List<Condition> conditions : alternatives) {
                boolean all = true;
                for (Condition c : conditions) {
                    if (!c.matches(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    out.add(row);
                    break;
                }
            }
        }
        if (sortField != null) {
            sortRows(out, sortField, sortOrder);
        }
        return out;
    }

    public RealmResults<E> findAll() {
        List<Realm.Row> rows = matchingRows();
        return new RealmResults<>(realm, clazz, table, rows, realm.<E>readAll(rows));
    }

    public E findFirst() {
        List<Realm.Row> rows = matchingRows();
        if (rows.isEmpty()) {
            return null;
        }
        return realm.<E>readAll(rows.subList(0, 1)).get(0);
    }

    // ---------------------------------------------------------------------------------------------
    // Comparing stored values

    private static final int NUMBER = 1, STRING = 2, BOOLEAN = 3, DATE = 4, OTHER = 5;

    private static int kind(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == float.class || type == double.class || Number.class.isAssignableFrom(type)) {
            return NUMBER;
        }
        if (type == String.class) {
            return STRING;
        }
        if (type == boolean.class || type == Boolean.class) {
            return BOOLEAN;
        }
        if (Date.class.isAssignableFrom(type)) {
            return DATE;
        }
        return OTHER;
    }

    static boolean equalValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return compareValues(a, b) == 0;
    }

    /**
     * Orders two non-null values of one kind: numbers by value, dates by time, false before true,
     * strings by their characters.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.equals(b) ? 0 : 1;
    }

    /**
     * Stable sort on one field: ascending puts null first, descending puts it last.
     */
    static void sortRows(List<Realm.Row> rows, final String fieldName, final Sort sortOrder) {
        Comparator<Realm.Row> ascending = new Comparator<Realm.Row>() {
            @Override
            public int compare(Realm.Row r1, Realm.Row r2) {
                Object a = r1.values.get(fieldName);
                Object b = r2.values.get(fieldName);
                if (a == null || b == null) {
                    return a == b ? 0 : (a == null ? -1 : 1);
                }
                return compareValues(a, b);
            }
        };
        Collections.sort(rows, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(ascending) : ascending);
    }
}

// Stand-in for Realm Java's io.realm.RealmQuery: filters the stored objects of one class by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return matching(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return matching(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return matching(fieldName, value);
    }

    private RealmQuery<E> matching(String fieldName, Object value) {
        // The field name is checked only when a row is tested, so a wrong name with no stored rows
        // gives no error, unlike Realm, which throws when equalTo is called.
        conditions.add(row -> {
            Object stored = Realm.value(row, fieldName);
            if (stored instanceof Number && value instanceof Number) {
                Number a = (Number) stored, b = (Number) value;
                boolean decimal = a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float;
                return decimal ? a.doubleValue() == b.doubleValue() : a.longValue() == b.longValue();
            }
            return Objects.equals(stored, value);
        });
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmObject row : Realm.rows(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(row))) found.add(clazz.cast(row));
        }
        // The results are a fixed list taken at this call, unlike Realm's live results, which
        // follow later writes.
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }
}

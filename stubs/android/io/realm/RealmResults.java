// Stand-in for Realm Java's io.realm.RealmResults: a list of the stored objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** A new sorted list by the named field (null first when ascending); this one stays as it is. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> {
            Comparable x = (Comparable) Realm.value(a, fieldName), y = (Comparable) Realm.value(b, fieldName);
            int order = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            return sortOrder == Sort.ASCENDING ? order : -order;
        });
        return new RealmResults<>(sorted);
    }

    /** Removes every object of this list from the store; the list is empty afterwards. */
    public boolean deleteAllFromRealm() {
        boolean deleted = !rows.isEmpty();
        for (E row : rows) {
            row.deleteFromRealm();
        }
        rows.clear();
        return deleted;
    }
}

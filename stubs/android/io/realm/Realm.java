// Stand-in for Realm Java's io.realm.Realm: one process-wide in-memory store of the objects the app puts in.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /** Starts with an empty store (the app calls this once at start). */
    public static void init(Context context) {
        store.clear();
    }

    /** There is one in-memory store, so no setting of the configuration changes it. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Writes apply at once, so a transaction has nothing to open or commit. */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public void close() {
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            rows(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create " + clazz.getName(), e);
        }
    }

    /** Stores this instance, replacing the row with the same primary key, and its linked objects likewise. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<RealmObject> rows = rows(object.getClass());
        Field key = null;
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        }
        int at = -1;
        for (int i = 0; i < rows.size() && at < 0; i++) {
            RealmObject row = rows.get(i);
            if (row == object || (key != null && Objects.equals(read(key, row), read(key, object)))) at = i;
        }
        if (at < 0) rows.add(object);
        else rows.set(at, object);
        for (Field f : fields(object.getClass())) {
            Object linked = RealmObject.class.isAssignableFrom(f.getType()) ? read(f, object) : null;
            if (linked != null) copyToRealmOrUpdate((RealmObject) linked);
        }
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        rows(clazz).clear();
    }

    static List<RealmObject> rows(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    static void remove(RealmObject object) {
        rows(object.getClass()).removeIf(row -> row == object);
    }

    /** The value of the named field, looked up in the object's class and its superclasses. */
    static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                return read(c.getDeclaredField(fieldName), object);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Ignore.class)) fields.add(f);
            }
        }
        return fields;
    }

    private static Object read(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Could not read " + field.getName(), e);
        }
    }
}

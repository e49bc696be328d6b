// Stand-in for Realm Java's io.realm.RealmObject: base of the stored model classes.
package io.realm;

public abstract class RealmObject {

    /** Removes this very instance from the store. */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}

/*
 * Stand-in for Realm's RealmResults (io.realm), which cannot run here: the objects a query
 * found. Written for this project from its callers.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    /** Removes the found objects from their Realm; the change is kept at the next commit. */
    public boolean deleteAllFromRealm() {
        // Unlike real Realm, needs no transaction.
        realm.objects.removeAll(this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}

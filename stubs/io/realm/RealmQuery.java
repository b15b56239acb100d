/*
 * Stand-in for Realm's RealmQuery (io.realm), which cannot run here: selects a Realm's objects
 * of one class. Written for this project from its callers.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * A fixed copy, unlike real Realm's live results.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        for (RealmObject o : realm.objects) {
            if (clazz.isInstance(o)) {
                results.add(clazz.cast(o));
            }
        }
        return results;
    }
}

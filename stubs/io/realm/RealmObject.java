/*
 * Stand-in for Realm's RealmObject (io.realm), which cannot run here: the base of the objects a
 * Realm keeps. Written for this project from its callers.
 */
package io.realm;

import java.io.Serializable;

/**
 * Serializable here, unlike real Realm's objects.
 */
public abstract class RealmObject implements Serializable {
}

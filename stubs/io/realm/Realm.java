/*
 * Stand-in for the Realm database (io.realm), whose library needs a Gradle bytecode transformer
 * and Android-only native libraries. It keeps a Realm's objects in a file, named by the
 * configuration, in the context's files folder: read when the Realm is opened, written by plain
 * Java serialization when a transaction commits. Written for this project from its callers.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final File file;
    final List<RealmObject> objects;

    private Realm(RealmConfiguration configuration) {
        file = new File(context.getFilesDir(), configuration.getName());
        objects = read(file);
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Does nothing here; real Realm needs an open transaction before createObject and throws
     * otherwise.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<>(objects));
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            objects.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " cannot be created", e);
        }
    }

    /**
     * Unlike real Realm, nothing is released and the instance stays usable.
     */
    public void close() {
    }

    @SuppressWarnings("unchecked")
    private static List<RealmObject> read(File file) {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (List<RealmObject>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }
}

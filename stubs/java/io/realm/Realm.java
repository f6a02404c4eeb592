// Stand-in for the Realm database library's Realm class. A small object store: objects are kept
// per class in the order added, and the whole store is written to the configured file in the app's
// files folder at the end of every write transaction, then read back the first time the store is
// opened, so stored objects survive a restart. Stored objects must be Serializable.
package io.realm;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final String TAG = "Realm";
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    // One open store per file name, shared by the whole process.
    private static final Map<String, Realm> instances = new HashMap<>();

    private final File file;
    // Class name -> objects of that class, in the order added.
    private HashMap<String, ArrayList<Object>> tables;
    private boolean inTransaction;

    Realm(RealmConfiguration configuration) {
        file = new File(applicationContext.getFilesDir(), configuration.name);
        tables = load(file);
    }

    /**
     * Only the first call has an effect; it sets the default configuration to "default.realm".
     */
    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            if (context == null) {
                throw new IllegalArgumentException("Non-null context required.");
            }
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * The store for the default configuration, opened on first use and shared by the process.
     */
    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = instances.get(defaultConfiguration.name);
        if (realm == null) {
            realm = new Realm(defaultConfiguration);
            instances.put(defaultConfiguration.name, realm);
        }
        return realm;
    }

    /**
     * Runs the transaction, then writes the store to its file. If the transaction throws, its
     * changes are undone and the exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        synchronized (this) {
            if (inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            HashMap<String, ArrayList<Object>> before = copy(tables);
            inTransaction = true;
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                tables = before;
                throw e;
            } finally {
                inTransaction = false;
            }
            save();
        }
    }

    /**
     * A query over every stored object of that class.
     */
    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Adds the object after those already stored. Only inside a transaction.
     */
    public synchronized <E extends Serializable> E copyToRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkInTransaction();
        String key = object.getClass().getName();
        ArrayList<Object> table = tables.get(key);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(key, table);
        }
        table.add(object);
        return object;
    }

    synchronized <E> ArrayList<E> all(Class<E> clazz) {
        ArrayList<E> result = new ArrayList<>();
        ArrayList<Object> table = tables.get(clazz.getName());
        if (table != null) {
            for (Object object : table) {
                result.add(clazz.cast(object));
            }
        }
        return result;
    }

    synchronized boolean remove(Class<?> clazz, ArrayList<?> objects) {
        checkInTransaction();
        ArrayList<Object> table = tables.get(clazz.getName());
        boolean removed = false;
        if (table != null) {
            for (Iterator<Object> it = table.iterator(); it.hasNext(); ) {
                Object stored = it.next();
                for (Object object : objects) {
                    if (stored == object) {
                        it.remove();
                        removed = true;
                        break;
                    }
                }
            }
        }
        return removed;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static HashMap<String, ArrayList<Object>> copy(HashMap<String, ArrayList<Object>> source) {
        HashMap<String, ArrayList<Object>> result = new HashMap<>();
        for (Map.Entry<String, ArrayList<Object>> entry : source.entrySet()) {
            result.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return result;
    }

    // Written to a temporary file first, then renamed, so a failed write keeps the old file.
    private void save() {
        File temp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(tables);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
            temp.delete();
            return;
        }
        if (!temp.renameTo(file)) {
            Log.e(TAG, "Could not replace " + file);
            temp.delete();
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, ArrayList<Object>> load(File file) {
        if (!file.exists()) {
            return new HashMap<>();
        }
        final ClassLoader loader = Realm.class.getClassLoader();
        try (InputStream in = new FileInputStream(file);
             ObjectInputStream objects = new ObjectInputStream(in) {
                 @Override
                 protected Class<?> resolveClass(ObjectStreamClass desc)
                         throws IOException, ClassNotFoundException {
                     try {
                         return Class.forName(desc.getName(), false, loader);
                     } catch (ClassNotFoundException e) {
                         return super.resolveClass(desc);
                     }
                 }
             }) {
            return (HashMap<String, ArrayList<Object>>) objects.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.e(TAG, "Could not read " + file + ", starting empty", e);
            return new HashMap<>();
        }
    }
}

// Stand-in for the Realm database library's Realm class under its real name. It extends the shrunk
// name io.realm.n, which holds the object store, so both names can hold the same instance.
package io.realm;

import android.content.Context;

public class Realm extends n {

    public interface Transaction {
        void execute(Realm realm);
    }

    Realm(r configuration) {
        super(configuration);
    }

    public static void init(Context context) {
        n.a(context);
    }

    /**
     * The store for the default configuration, opened on first use and shared by the process.
     */
    public static Realm getDefaultInstance() {
        return n.defaultInstance();
    }

    /**
     * executeTransaction(Transaction).
     */
    public void a(final Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        a(new n.a_2() {
            @Override
            public void a(n realm) {
                transaction.execute(Realm.this);
            }
        });
    }
}

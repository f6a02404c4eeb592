// Stand-in for the Realm database library's RealmConfiguration in its shrunk name (io.realm.r),
// with its Builder as r.a_2. Only the file name is used; the schema version is kept but unused.
package io.realm;

public class r {

    final String name;
    final long schemaVersion;

    private r(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    /**
     * RealmConfiguration.Builder.
     */
    public static class a_2 {
        private String name = "default.realm";
        private long schemaVersion = 0L;

        /**
         * name(String): the file name in the app's files folder.
         */
        public a_2 a(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = filename;
            return this;
        }

        /**
         * schemaVersion(long).
         */
        public a_2 a(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * build().
         */
        public r a() {
            return new r(name, schemaVersion);
        }
    }
}

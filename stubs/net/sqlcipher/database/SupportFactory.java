// Stand-in for SQLCipher's SupportFactory (net.zetetic:android-database-sqlcipher): the served
// package ships only Android native libraries, which cannot load on this JVM. It hands every open
// helper on to the framework SQLite factory (androidx.sqlite FrameworkSQLiteOpenHelperFactory), so
// the database file is plain SQLite here; the passphrase is kept but encrypts nothing.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    /**
     * SQLCipher wipes it after opening; this stub keeps it.
     */
    private final byte[] passphrase;
    private final SupportSQLiteOpenHelper.Factory delegate = new FrameworkSQLiteOpenHelperFactory();

    public SupportFactory(byte[] passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}

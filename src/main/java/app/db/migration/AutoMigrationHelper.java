/*
 * Provides a Room auto-migration hook whose single static method takes a spec and a database and
 * does nothing.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AutoMigrationHelper {
    public static void applyAutoMigration(AutoMigrationSpec migrationSpec, @NonNull SupportSQLiteDatabase database) {
        // No post-migration work.
    }
}

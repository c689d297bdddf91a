/*
 * Rebuilds the authorization token table when upgrading the schema from version 7 to 8. The
 * migration creates a replacement table and reads every jwt and refresh token pair from the old
 * one. pickNewerAuth keeps the pair issued latest, which is inserted as unauthenticated with event
 * id 0. Whether or not copying threw, the old table is then dropped, the new one renamed and the
 * transaction committed.
 */
package com.salesforce.android.smi.core.internal.data.local.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.salesforce.android.smi.network.data.domain.auth.Auth
import java.util.logging.Level
import java.util.logging.Logger

internal object Migrations {

    private val migration7to8 = object : androidx.room.migration.Migration(7, 8) {
        private val logTag = "Migration7to8"
        private val logger = Logger.getLogger(logTag)

        /**
         * Pick the auth to keep
         * @return The auth parsed from the tmp values if its iat is later than current's (or current is null),
         * otherwise current
         **/
        private fun pickNewerAuth(current: Auth?, tmpJwt: String?, tmpRefresh: String?): Auth? =
            if (tmpJwt != null && tmpRefresh != null) {
                // Any exception thrown here reaches the catch in migrate, so one bad row ends the
                // scan and nothing is inserted.
                val tmpAuth = Auth.parseJwt(
                    rawJwt = tmpJwt,
                    refreshToken = tmpRefresh,
                    isAuthenticated = false,
                )
                // Ties keep current, so the first row read wins. Issued-at 100 then 100 keeps the
                // first row, while 100 then 200 keeps the second.
                if (current == null || tmpAuth.claims.issuedAt > current.claims.issuedAt) {
                    tmpAuth
                } else {
                    // has an iat no later than current
                    current
                }
            } else {
                // no tmp values to compare
                current
            }

        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            // Using isAuthenticated as the primary key allows at most one row per value, one
            // unauthenticated token and one authenticated.
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS `_new_DatabaseAuthorizationToken` 
                (`jwt` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `lastEventId` TEXT NOT NULL DEFAULT '0', 
                `isAuthenticated` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`isAuthenticated`))
                """.trimIndent(),
            )

            try {
                var maybeMostRecentAuth: Auth? = null
                val queryResults = database.query("SELECT jwt, refreshToken FROM DatabaseAuthorizationToken")

                val columnIndexJwt = queryResults.getColumnIndex("jwt")
                val columnIndexRefreshToken = queryResults.getColumnIndex("refreshToken")

                // After the loop the variable holds the latest-issued pair. It is null if no row
                // had both a jwt and a refresh token.
                while (queryResults.moveToNext()) {
                    // get last available JWT
                    val tmpJwt = if (!queryResults.isNull(columnIndexJwt)) {
                        queryResults.getString(columnIndexJwt)
                    } else {
                        null
                    }
                    val tmpRefresh = if (!queryResults.isNull(columnIndexRefreshToken)) {
                        queryResults.getString(columnIndexRefreshToken)
                    } else {
                        null
                    }
                    maybeMostRecentAuth = pickNewerAuth(
                        current = maybeMostRecentAuth,
                        tmpJwt,
                        tmpRefresh,
                    )
                }

                maybeMostRecentAuth?.let { keepAuth ->
                    // We found an auth token to keep, record it
                    ContentValues().apply {
                        // Stored as unauthenticated with the event id reset, matching the
                        // isAuthenticated = false used when the token was parsed.
                        put("jwt", keepAuth.rawJwt)
                        put("refreshToken", keepAuth.refreshToken)
                        put("lastEventId", "0")
                        put("isAuthenticated", false)
                    }.let { contentValues ->
                        database.insert(
                            table = "_new_DatabaseAuthorizationToken",
                            conflictAlgorithm = SQLiteDatabase.CONFLICT_ROLLBACK,
                            values = contentValues,
                        )
                    }
                } ?: logger.log(Level.INFO, "No existing authorization tokens found")
            } catch (e: Exception) {
                // Errors are only logged, and the finally still swaps tables, so the new table
                // then starts empty.
                logger.log(Level.WARNING, "Migration failure: ${e.message}")
            } finally {
                // Drop old table, update new table name and continue
                // we don't care if we successfully copied the old data
                database.execSQL("DROP TABLE `DatabaseAuthorizationToken`")
                database.execSQL("ALTER TABLE `_new_DatabaseAuthorizationToken` RENAME TO `DatabaseAuthorizationToken`")
                // Marking success before endTransaction commits the drop, the rename and any
                // inserted row together.
                database.setTransactionSuccessful()
                database.endTransaction()
            }
        }
    }

    val allMigrations: Array<Migration> = arrayOf(
        migration7to8,
    )
}

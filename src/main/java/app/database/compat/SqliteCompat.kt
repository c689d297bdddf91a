package app.database.compat

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Execute the sql command with an array of args. Not supported here.
 *
 * @param sql  the sql command to execute
 * @param args the arg array to execute into the sql statement
 * @throws UnsupportedOperationException always
 */
fun SupportSQLiteDatabase.execSql(sql: String, @SuppressLint("ArrayReturn") args: Array<out Any?>?) {
    // Every call fails, whatever the arguments, including null.
    throw UnsupportedOperationException()
}

/**
 * Always returns false.
 */
fun SupportSQLiteDatabase.isWriteAheadLoggingEnabled(): Boolean = false

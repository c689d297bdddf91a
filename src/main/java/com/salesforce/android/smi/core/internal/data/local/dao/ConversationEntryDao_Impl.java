/*
 * Stores conversation entries in SQLite through Room and reads them back, either as bare rows or
 * joined with the participant, message content, DatabaseEntries rows, replies and routing results
 * that belong to them. Writes use four entity adapters and two shared UPDATE statements, all built
 * in the constructor. Every suspend method wraps its work in a Callable that CoroutinesRoom runs
 * inside a transaction, while the two save overloads block the calling thread. Relation reads
 * follow one sequence: walk the parent cursor to collect join keys into maps, run one IN query per
 * relation to fill those maps, rewind, then walk the cursor again to build each result. Message
 * components and the participants of DatabaseEntries rows are loaded by the same sequence one
 * level down.
 */
package com.salesforce.android.smi.core.internal.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.util.UUIDUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.salesforce.android.smi.core.internal.data.local.converters.ConversationEntryStatusConverter;
import com.salesforce.android.smi.core.internal.data.local.converters.FormatTypeConverter;
import com.salesforce.android.smi.core.internal.data.local.converters.MapConverter;
import com.salesforce.android.smi.core.internal.data.local.converters.UrlConverter;
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry;
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntryWithRelated;
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseNetworkError;
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseParticipant;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseEntries;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseEntriesWithRelated;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingResult;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingWorkResult;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessage;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessageWithRelated;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseAttachment;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseOptionItem;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseRichLink;
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseWebView;
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.ConversationEntryType;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.Message;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.MessageReason;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.RoutingType;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event.ParticipantChangedOperation;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.EstimatedWaitTime;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingFailureType;
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing.RoutingWorkType;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Implements ConversationEntryDao on top of one RoomDatabase. The unchecked-warning suppression
 * covers the casts from ArrayMap to Map in the putAll calls of the batched relation loaders.
 */
@SuppressWarnings("unchecked")
public final class ConversationEntryDao_Impl extends ConversationEntryDao {
  /**
   * Database that every query, transaction and statement here runs against. It is also passed to
   * each adapter and to the paging source, so they all share its connection handling and table
   * invalidation.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter whose SQL skips a row that conflicts with an existing one. Only the suspend
   * insert overloads use it, and a skipped row comes back from them as row id -1.
   */
  private final EntityInsertionAdapter<DatabaseConversationEntry> __insertionAdapterOfDatabaseConversationEntry;

  /**
   * Insert adapter whose SQL replaces a conflicting row with the new values. Both blocking save
   * overloads use it, so saving an entry that already exists overwrites every column, including
   * error columns that become NULL.
   */
  private final EntityInsertionAdapter<DatabaseConversationEntry> __insertionAdapterOfDatabaseConversationEntry_1;

  /**
   * Delete adapter that matches rows by entryId alone; no other field of the passed entity takes
   * part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<DatabaseConversationEntry> __deletionAdapterOfDatabaseConversationEntry;

  /**
   * Update adapter that rewrites all eleven columns of the row whose entryId equals the entity's
   * entryId.
   */
  private final EntityDeletionOrUpdateAdapter<DatabaseConversationEntry> __updateAdapterOfDatabaseConversationEntry;

  /**
   * Shared UPDATE that changes only errorMessage and errorCode. One compiled statement is reused
   * across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateError;

  /**
   * Shared UPDATE that changes only the status column, guarded by a condition on the stored status
   * (see its createQuery).
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  /**
   * Builds every adapter and shared statement once. None of them touches the database here; their
   * SQL is compiled only when a statement is first acquired by a DAO method.
   */
  public ConversationEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapters below are anonymous subclasses. Each one pairs a SQL string with a bind method
    // whose placeholder indexes must follow that string's column order exactly.
    this.__insertionAdapterOfDatabaseConversationEntry = new EntityInsertionAdapter<DatabaseConversationEntry>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indexes 1 to 11 used in bind below. Adding or moving a
        // column needs the same change in this adapter, the replace adapter, the update adapter
        // and every cursor reader in this class.
        return "INSERT OR IGNORE INTO `DatabaseConversationEntry` (`senderDisplayName`,`conversationId`,`identifier`,`entryType`,`transcriptedTimestamp`,`timestamp`,`status`,`entryId`,`isDirty`,`errorMessage`,`errorCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseConversationEntry value) {
        if (value.getSenderDisplayName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSenderDisplayName());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(2);
        } else {
          // conversationId is stored as a BLOB made by UUIDUtil. Queries by conversation must bind
          // the same byte form, as readList and readPagedList do, or BLOB equality never matches.
          final byte[] _tmp = UUIDUtil.convertUUIDToByte(value.getConversationId());
          stmt.bindBlob(2, _tmp);
        }
        if (value.getIdentifier() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentifier());
        }
        if (value.getEntryType() == null) {
          stmt.bindNull(4);
        } else {
          // Entry type is stored by name. An enum constant that has no case in
          // __ConversationEntryType_enumToString throws IllegalArgumentException there, and the
          // insert fails.
          final String _tmp_1 = __ConversationEntryType_enumToString(value.getEntryType());
          stmt.bindString(4, _tmp_1);
        }
        // transcriptedTimestamp is a nullable Long, so it is the only timestamp that can be stored
        // as NULL.
        if (value.getTranscriptedTimestamp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTranscriptedTimestamp());
        }
        // timestamp is a primitive long and is always bound, so this path never writes NULL to
        // that column.
        stmt.bindLong(6, value.getTimestamp());
        // Status is stored as the integer that ConversationEntryStatusConverter returns. The
        // Integer is unboxed by bindLong, so the converter must return a non-null value here.
        final Integer _tmp_2 = ConversationEntryStatusConverter.statusToInt(value.getStatus());
        stmt.bindLong(7, _tmp_2);
        if (value.getEntryId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEntryId());
        }
        // isDirty is stored as 1 or 0. Readers turn any non-zero value back into true.
        final int _tmp_3 = value.isDirty() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        // The embedded error object is flattened into errorMessage and errorCode. A null error
        // writes NULL to both columns, which is exactly what readers treat as no error.
        final DatabaseNetworkError _tmpError = value.getError();
        if (_tmpError != null) {
          if (_tmpError.getErrorMessage() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpError.getErrorMessage());
          }
          if (_tmpError.getErrorCode() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpError.getErrorCode()); }
        } else {
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
      }
    };
    // Same bindings in the same order as the adapter above; only the conflict clause in
    // createQuery differs.
    this.__insertionAdapterOfDatabaseConversationEntry_1 = new EntityInsertionAdapter<DatabaseConversationEntry>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: on a conflict SQLite deletes the existing row before inserting this one, so
        // no column of the old row survives the save.
        return "INSERT OR REPLACE INTO `DatabaseConversationEntry` (`senderDisplayName`,`conversationId`,`identifier`,`entryType`,`transcriptedTimestamp`,`timestamp`,`status`,`entryId`,`isDirty`,`errorMessage`,`errorCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseConversationEntry value) {
        if (value.getSenderDisplayName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSenderDisplayName());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(2);
        } else {
          final byte[] _tmp = UUIDUtil.convertUUIDToByte(value.getConversationId());
          stmt.bindBlob(2, _tmp);
        }
        if (value.getIdentifier() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentifier());
        }
        if (value.getEntryType() == null) {
          stmt.bindNull(4);
        } else {
          final String _tmp_1 = __ConversationEntryType_enumToString(value.getEntryType());
          stmt.bindString(4, _tmp_1);
        }
        if (value.getTranscriptedTimestamp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTranscriptedTimestamp());
        }
        stmt.bindLong(6, value.getTimestamp());
        final Integer _tmp_2 = ConversationEntryStatusConverter.statusToInt(value.getStatus());
        stmt.bindLong(7, _tmp_2);
        if (value.getEntryId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEntryId());
        }
        final int _tmp_3 = value.isDirty() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        final DatabaseNetworkError _tmpError = value.getError();
        if (_tmpError != null) {
          if (_tmpError.getErrorMessage() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpError.getErrorMessage());
          }
          if (_tmpError.getErrorCode() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpError.getErrorCode()); }
        } else {
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
      }
    };
    // Deletes by key only. handle returns how many rows were removed, which is summed into the DAO
    // method's result.
    this.__deletionAdapterOfDatabaseConversationEntry = new EntityDeletionOrUpdateAdapter<DatabaseConversationEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DatabaseConversationEntry` WHERE `entryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseConversationEntry value) {
        // A null entryId binds NULL, and `entryId = NULL` is never true in SQL, so such an entity
        // deletes nothing.
        if (value.getEntryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEntryId());
        }
      }
    };
    // Update adapter: positions 1 to 11 carry the new values, position 12 carries the key for the
    // WHERE clause.
    this.__updateAdapterOfDatabaseConversationEntry = new EntityDeletionOrUpdateAdapter<DatabaseConversationEntry>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT: a constraint violation aborts this statement and throws, and the
        // surrounding transaction then ends without being marked successful.
        return "UPDATE OR ABORT `DatabaseConversationEntry` SET `senderDisplayName` = ?,`conversationId` = ?,`identifier` = ?,`entryType` = ?,`transcriptedTimestamp` = ?,`timestamp` = ?,`status` = ?,`entryId` = ?,`isDirty` = ?,`errorMessage` = ?,`errorCode` = ? WHERE `entryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseConversationEntry value) {
        if (value.getSenderDisplayName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSenderDisplayName());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(2);
        } else {
          final byte[] _tmp = UUIDUtil.convertUUIDToByte(value.getConversationId());
          stmt.bindBlob(2, _tmp);
        }
        if (value.getIdentifier() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentifier());
        }
        if (value.getEntryType() == null) {
          stmt.bindNull(4);
        } else {
          final String _tmp_1 = __ConversationEntryType_enumToString(value.getEntryType());
          stmt.bindString(4, _tmp_1);
        }
        if (value.getTranscriptedTimestamp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTranscriptedTimestamp());
        }
        stmt.bindLong(6, value.getTimestamp());
        final Integer _tmp_2 = ConversationEntryStatusConverter.statusToInt(value.getStatus());
        stmt.bindLong(7, _tmp_2);
        if (value.getEntryId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEntryId());
        }
        final int _tmp_3 = value.isDirty() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        final DatabaseNetworkError _tmpError = value.getError();
        if (_tmpError != null) {
          if (_tmpError.getErrorMessage() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpError.getErrorMessage());
          }
          if (_tmpError.getErrorCode() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpError.getErrorCode()); }
        } else {
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        // Position 12 is the WHERE key and is taken from the same entity's entryId as position 8,
        // so the row is always rewritten under the key it was found by.
        if (value.getEntryId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEntryId());
        }
      }
    };
    // Shared statements are compiled once and handed out by acquire; each caller must release its
    // statement afterwards so later calls can reuse it.
    this.__preparedStmtOfUpdateError = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches a row by either its entryId or its identifier, so a caller can pass whichever
        // value it holds. updateError binds the same string to both placeholders.
        final String _query = "\n"
                + "        UPDATE DatabaseConversationEntry SET errorMessage = ?, errorCode = ? WHERE (entryId = ? OR identifier = ?)\n"
                + "        ";
        return _query;
      }
    };
    // Status updates reuse one compiled statement across calls; updateStatus binds four values
    // into it each time.
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes the row found by entryId or identifier only when its stored status is 1 or not
        // greater than the new status number bound at position 4. With a new status of 3, rows
        // stored as 1, 2 or 3 are updated, a row stored as 4 is left alone, and a row stored as 1
        // is updated whatever the new status.
        final String _query = "\n"
                + "        UPDATE DatabaseConversationEntry SET status = ? WHERE (entryId = ? OR identifier = ?) \n"
                + "        AND (status = 1 OR status <= ?)\n"
                + "        ";
        return _query;
      }
    };
  }

  /**
   * Blocking insert-or-replace of one entry in its own transaction. Returns the SQLite row id of
   * the row just written.
   */
  @Override
  public long save(final DatabaseConversationEntry conversationEntry) {
    // Throws when called from inside a suspending transaction on this database, where a blocking
    // call from this thread is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the replace adapter, so an existing row with the same key is overwritten rather than
      // kept.
      final long _result = __insertionAdapterOfDatabaseConversationEntry_1.insertAndReturnId(conversationEntry);
      // Only marking the transaction successful commits it; if the insert throws, endTransaction
      // in finally rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction always runs, committing only when setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  /**
   * Blocking insert-or-replace of a whole list in one transaction: either every entry is written
   * or, on an exception, none is.
   */
  @Override
  public List<Long> save(final List<DatabaseConversationEntry> conversationEntries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returned ids follow the order of the input list, one per entry; an empty list gives an
      // empty id list.
      List<Long> _result = __insertionAdapterOfDatabaseConversationEntry_1.insertAndReturnIdsList(conversationEntries);
      // Marked successful only after every row has been written, so a failure on any entry
      // discards the earlier ones too.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Suspend update of the two error columns for the row whose entryId or identifier equals the
   * given value. Completes with the number of rows changed, which is 0 when nothing matches or
   * when identifier is null.
   */
  @Override
  public Object updateError(final String identifier, final String errorMessage,
      final Integer errorCode, Continuation<? super Integer> $completion) {
    // The true flag makes CoroutinesRoom run the Callable on the database's transaction executor
    // instead of the calling coroutine's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands out the shared compiled statement; it is returned in the finally block
        // below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateError.acquire();
        int _argIndex = 1;
        // Passing null for both errorMessage and errorCode clears the error, since readers treat
        // two NULL columns as no error at all.
        if (errorMessage == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, errorMessage);
        }
        _argIndex = 2;
        if (errorCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, errorCode);
        }
        // The same identifier fills placeholder 3 (the entryId test) and placeholder 4 (the
        // identifier test). A null identifier binds NULL to both, and neither `=` test can then
        // match.
        _argIndex = 3;
        if (identifier == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, identifier);
        }
        _argIndex = 4;
        if (identifier == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, identifier);
        }
        // The transaction opens only after binding, so it covers just the single UPDATE.
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows the UPDATE changed, which becomes the
          // coroutine's result.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // release runs after endTransaction in the same finally block, so the shared statement
          // is handed back even when executeUpdateDelete throws.
          __preparedStmtOfUpdateError.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspend status update for the row whose entryId or identifier equals the given value, subject
   * to the stored-status guard in the shared statement. Completes with the number of rows changed.
   */
  @Override
  public Object updateStatus(final String identifier, final ConversationEntryStatus status,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is taken once per call and returned in finally, like in
        // updateError.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        // Placeholder 1 gets the new status number, and placeholder 4 gets the same number again
        // as the upper bound in the WHERE clause. With status mapped to 3, both positions are
        // bound to 3.
        final Integer _tmp = ConversationEntryStatusConverter.statusToInt(status);
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (identifier == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, identifier);
        }
        _argIndex = 3;
        if (identifier == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, identifier);
        }
        _argIndex = 4;
        // Converted a second time for placeholder 4; both conversions use the same status, so the
        // two bound numbers are equal.
        final Integer _tmp_1 = ConversationEntryStatusConverter.statusToInt(status);
        _stmt.bindLong(_argIndex, _tmp_1);
        __db.beginTransaction();
        try {
          // A count of 0 means either no row has this entryId or identifier, or the stored status
          // failed the guard.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspend delete by entryId. Completes with the number of rows removed, 0 when no row carries
   * the entity's entryId.
   */
  @Override
  public Object delete(final DatabaseConversationEntry entry, Continuation<? super Integer> $completion) {
    // Like every suspend write here, the work runs on the transaction executor inside its own
    // transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final int _total;
          // handle binds the entity's entryId into the DELETE and returns the change count.
          _total = __deletionAdapterOfDatabaseConversationEntry.handle(entry);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspend insert that leaves an existing conflicting row untouched. Completes with the new row
   * id, or -1 when the conflict clause skipped the row.
   */
  @Override
  public Object insert(final DatabaseConversationEntry entry,
      Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the OR IGNORE adapter, unlike save, so an existing entry keeps its current
          // columns.
          final long _result = __insertionAdapterOfDatabaseConversationEntry.insertAndReturnId(entry);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspend full-row update matched by entryId. Completes with the number of rows changed, 0 when
   * no row has the entity's entryId.
   */
  @Override
  public Object update(final DatabaseConversationEntry entry,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final int _total;
          // The adapter binds all twelve placeholders from this one entity, including the entryId
          // used as the WHERE key.
          _total = __updateAdapterOfDatabaseConversationEntry.handle(entry);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspend insert of a list in one transaction. Ids line up with the list order, with -1 for each
   * entry skipped by the conflict clause.
   */
  @Override
  public Object insert(final List<? extends DatabaseConversationEntry> entries,
      Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Any exception from one entry leaves the transaction unmarked, so the entries inserted
          // before it are rolled back.
          final List<Long> _result = __insertionAdapterOfDatabaseConversationEntry.insertAndReturnIdsList(entries);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Loads every entry in the table with all of its relations. The list follows whatever order
   * SQLite returns rows in, since the query has no ORDER BY.
   */
  @Override
  public Object readAllConversationEntries(
      Continuation<? super List<DatabaseConversationEntryWithRelated>> $completion) {
    // No WHERE clause: every row is loaded, so the relation maps below hold one key per distinct
    // entryId in the table.
    final String _sql = "SELECT * FROM DatabaseConversationEntry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets coroutine cancellation interrupt the running query through the signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<DatabaseConversationEntryWithRelated>>() {
      @Override
      public List<DatabaseConversationEntryWithRelated> call() throws Exception {
        // The main query and all relation queries run in one transaction, so they read one
        // consistent state of the tables.
        __db.beginTransaction();
        try {
          // maybeCopy is true because this cursor is walked twice: once to gather keys and once to
          // build results.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are found by name, so a renamed or dropped column throws here before any row
            // is read.
            final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entryType");
            final int _cursorIndexOfTranscriptedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptedTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfEntryId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryId");
            final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
            final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            // One map per relation, keyed by the value that relation is joined on. Keys go in with
            // null or empty-list values in the first pass and are filled by the loader methods
            // below.
            final ArrayMap<String, DatabaseParticipant> _collectionParticipants = new ArrayMap<String, DatabaseParticipant>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionMessage = new ArrayMap<String, DatabaseMessageWithRelated>();
            // The entries relation is a list per entry, so its values are ArrayLists rather than
            // single objects.
            final ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>> _collectionEntries = new ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionRepliedMessage = new ArrayMap<String, DatabaseMessageWithRelated>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionRepliedMessagesByIdentifier = new ArrayMap<String, DatabaseMessageWithRelated>();
            final ArrayMap<String, DatabaseRoutingResult> _collectionRoutingResult = new ArrayMap<String, DatabaseRoutingResult>();
            final ArrayMap<String, DatabaseRoutingWorkResult> _collectionRoutingWorkResult = new ArrayMap<String, DatabaseRoutingWorkResult>();
            // First pass: record each row's entryId, and its identifier for the by-identifier
            // replies. Duplicate keys collapse into one map entry, so each relation query sees
            // each key once.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfEntryId);
              _collectionParticipants.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionMessage.put(_tmpKey_1, null);
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfEntryId);
              // An empty list is stored now, and the loader appends to that same list object, so
              // the second pass finds the filled list under the key.
              ArrayList<DatabaseEntriesWithRelated> _tmpRelation = _collectionEntries.get(_tmpKey_2);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DatabaseEntriesWithRelated>();
                _collectionEntries.put(_tmpKey_2, _tmpRelation);
              }
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRepliedMessage.put(_tmpKey_3, null);
              // This map is keyed by identifier instead of entryId, so it finds replies whose
              // inReplyToMessageId holds the entry's identifier.
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfIdentifier);
              _collectionRepliedMessagesByIdentifier.put(_tmpKey_4, null);
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRoutingResult.put(_tmpKey_5, null);
              final String _tmpKey_6 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRoutingWorkResult.put(_tmpKey_6, null);
            }
            // Rewinds to before the first row so the second while loop starts again from row 0.
            _cursor.moveToPosition(-1);
            // Each loader runs one IN query, or several above 999 keys, and writes loaded objects
            // over the null values. Keys with no related row stay null.
            __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipant(_collectionParticipants);
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated(_collectionMessage);
            // Appends DatabaseEntries rows, each with its participant, into the lists stored in
            // the first pass.
            __fetchRelationshipDatabaseEntriesAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseEntriesWithRelated(_collectionEntries);
            // Both reply maps use the same loader, which matches
            // DatabaseMessage.inReplyToMessageId against the map keys: this call with entryId
            // keys, the next with identifier keys.
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_collectionRepliedMessage);
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_collectionRepliedMessagesByIdentifier);
            __fetchRelationshipDatabaseRoutingResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingResult(_collectionRoutingResult);
            __fetchRelationshipDatabaseRoutingWorkResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingWorkResult(_collectionRoutingWorkResult);
            // Capacity is the row count, so the list never needs to grow while rows are added.
            final List<DatabaseConversationEntryWithRelated> _result = new ArrayList<DatabaseConversationEntryWithRelated>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DatabaseConversationEntryWithRelated _item;
              final DatabaseConversationEntry _tmpConversationEntry;
              // A row with every column NULL gives a null entry; any single non-null column is
              // enough to build an entry object.
              if (! (_cursor.isNull(_cursorIndexOfSenderDisplayName) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfIdentifier) && _cursor.isNull(_cursorIndexOfEntryType) && _cursor.isNull(_cursorIndexOfTranscriptedTimestamp) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfEntryId) && _cursor.isNull(_cursorIndexOfIsDirty) && _cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfErrorCode))) {
                final String _tmpSenderDisplayName;
                if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
                  _tmpSenderDisplayName = null;
                } else {
                  _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
                }
                final UUID _tmpConversationId;
                if (_cursor.isNull(_cursorIndexOfConversationId)) {
                  _tmpConversationId = null;
                } else {
                  final byte[] _tmp = _cursor.getBlob(_cursorIndexOfConversationId);
                  // The BLOB is turned back into a UUID by the inverse of the conversion used when
                  // binding.
                  _tmpConversationId = UUIDUtil.convertByteToUUID(_tmp);
                }
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfIdentifier)) {
                  _tmpIdentifier = null;
                } else {
                  _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                }
                final ConversationEntryType _tmpEntryType;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfEntryType);
                // Text not known to __ConversationEntryType_stringToEnum throws, which ends this
                // read without commit and fails the coroutine with the exception.
                _tmpEntryType = __ConversationEntryType_stringToEnum(_tmp_1);
                final Long _tmpTranscriptedTimestamp;
                if (_cursor.isNull(_cursorIndexOfTranscriptedTimestamp)) {
                  _tmpTranscriptedTimestamp = null;
                } else {
                  _tmpTranscriptedTimestamp = _cursor.getLong(_cursorIndexOfTranscriptedTimestamp);
                }
                final long _tmpTimestamp;
                // timestamp is read as a primitive with no NULL check, matching the write path
                // that always binds it.
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final ConversationEntryStatus _tmpStatus;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                // The stored integer goes back through ConversationEntryStatusConverter, the
                // inverse of the write-side statusToInt.
                _tmpStatus = ConversationEntryStatusConverter.intToStatus(_tmp_2);
                final String _tmpEntryId;
                if (_cursor.isNull(_cursorIndexOfEntryId)) {
                  _tmpEntryId = null;
                } else {
                  _tmpEntryId = _cursor.getString(_cursorIndexOfEntryId);
                }
                final boolean _tmpIsDirty;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDirty);
                // Any non-zero value reads back as true, so 1, 2 or -1 all give a dirty entry.
                _tmpIsDirty = _tmp_3 != 0;
                final DatabaseNetworkError _tmpError;
                // An error object exists when errorMessage or errorCode is non-null. Both NULL
                // means no error, matching what the write adapters store for a null error.
                if ((_cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfErrorCode))) {
                  _tmpError = null;
                } else {
                  final String _tmpErrorMessage;
                  if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
                    _tmpErrorMessage = null;
                  } else {
                    _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
                  }
                  final Integer _tmpErrorCode;
                  if (_cursor.isNull(_cursorIndexOfErrorCode)) {
                    _tmpErrorCode = null;
                  } else {
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                  }
                  // A half-filled error is kept: a message with no code, or a code with no
                  // message, still yields an error object with one null field.
                  _tmpError = new DatabaseNetworkError(_tmpErrorMessage,_tmpErrorCode);
                }
                // Constructor order differs from the column order: the error comes before entryId
                // and isDirty.
                _tmpConversationEntry = new DatabaseConversationEntry(_tmpSenderDisplayName,_tmpConversationId,_tmpIdentifier,_tmpEntryType,_tmpTranscriptedTimestamp,_tmpTimestamp,_tmpStatus,_tmpError,_tmpEntryId,_tmpIsDirty);
              }  else  {
                // The relations below are still looked up and attached even when the entry itself
                // is null.
                _tmpConversationEntry = null;
              }
              final DatabaseParticipant _tmpParticipant;
              // Second pass: each relation is looked up by the same key that was recorded for it
              // in the first pass.
              final String _tmpKey_7 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpParticipant = _collectionParticipants.get(_tmpKey_7);
              final DatabaseMessageWithRelated _tmpMessage;
              final String _tmpKey_8 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpMessage = _collectionMessage.get(_tmpKey_8);
              final ArrayList<DatabaseEntriesWithRelated> _tmpEntriesCollection;
              final String _tmpKey_9 = _cursor.getString(_cursorIndexOfEntryId);
              // The fallback keeps the entries list non-null even if the key was never put in the
              // map; each entry gets either its filled list or an empty one.
              ArrayList<DatabaseEntriesWithRelated> _tmpEntriesCollection_1 = _collectionEntries.get(_tmpKey_9);
              if (_tmpEntriesCollection_1 == null) {
                _tmpEntriesCollection_1 = new ArrayList<DatabaseEntriesWithRelated>();
              }
              _tmpEntriesCollection = _tmpEntriesCollection_1;
              final DatabaseMessageWithRelated _tmpRepliedMessage;
              final String _tmpKey_10 = _cursor.getString(_cursorIndexOfEntryId);
              // Holds the message whose inReplyToMessageId equals this row's entryId, or null when
              // none was found.
              _tmpRepliedMessage = _collectionRepliedMessage.get(_tmpKey_10);
              final DatabaseMessageWithRelated _tmpRepliedMessage_1;
              final String _tmpKey_11 = _cursor.getString(_cursorIndexOfIdentifier);
              // Holds the message whose inReplyToMessageId equals this row's identifier, or null
              // when none was found.
              _tmpRepliedMessage_1 = _collectionRepliedMessagesByIdentifier.get(_tmpKey_11);
              final DatabaseRoutingResult _tmpRoutingResult;
              final String _tmpKey_12 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpRoutingResult = _collectionRoutingResult.get(_tmpKey_12);
              final DatabaseRoutingWorkResult _tmpRoutingWorkResult;
              final String _tmpKey_13 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpRoutingWorkResult = _collectionRoutingWorkResult.get(_tmpKey_13);
              // Argument order matters: the entryId-keyed reply goes before the identifier-keyed
              // reply.
              _item = new DatabaseConversationEntryWithRelated(_tmpConversationEntry,_tmpParticipant,_tmpMessage,_tmpEntriesCollection,_tmpRepliedMessage,_tmpRepliedMessage_1,_tmpRoutingResult,_tmpRoutingWorkResult);
              _result.add(_item);
            }
            // Marked successful only after every row is built; an exception earlier leaves the
            // transaction to end without commit.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the query returned to RoomSQLiteQuery's shared pool here,
            // in the inner finally, before endTransaction runs in the outer one.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Runs whether or not the read succeeded, so the transaction never stays open past this
          // call.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Looks up one entry by entryId with all relations attached. Completes with null when no row
   * matches.
   */
  @Override
  public Object readConversationEntry(final String entryId,
      Continuation<? super DatabaseConversationEntryWithRelated> $completion) {
    // LIMIT 1 leaves at most one row, yet the key-gathering and loader steps are the same as for a
    // list, so each relation query receives a single key.
    final String _sql = "SELECT * FROM DatabaseConversationEntry WHERE entryId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding happens on the caller's thread before execute. A null entryId binds NULL, which
    // `entryId = ?` never matches, so the result is null.
    if (entryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, entryId);
    }
    // Signal for interrupting the query if the coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<DatabaseConversationEntryWithRelated>() {
      @Override
      public DatabaseConversationEntryWithRelated call() throws Exception {
        __db.beginTransaction();
        try {
          // maybeCopy is true because the cursor is walked once for keys and once more by
          // moveToFirst.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entryType");
            final int _cursorIndexOfTranscriptedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptedTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfEntryId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryId");
            final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
            final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            final ArrayMap<String, DatabaseParticipant> _collectionParticipants = new ArrayMap<String, DatabaseParticipant>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionMessage = new ArrayMap<String, DatabaseMessageWithRelated>();
            final ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>> _collectionEntries = new ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionRepliedMessage = new ArrayMap<String, DatabaseMessageWithRelated>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionRepliedMessagesByIdentifier = new ArrayMap<String, DatabaseMessageWithRelated>();
            final ArrayMap<String, DatabaseRoutingResult> _collectionRoutingResult = new ArrayMap<String, DatabaseRoutingResult>();
            final ArrayMap<String, DatabaseRoutingWorkResult> _collectionRoutingWorkResult = new ArrayMap<String, DatabaseRoutingWorkResult>();
            // With at most one row, this loop records at most one key in each map.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfEntryId);
              _collectionParticipants.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionMessage.put(_tmpKey_1, null);
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfEntryId);
              ArrayList<DatabaseEntriesWithRelated> _tmpRelation = _collectionEntries.get(_tmpKey_2);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DatabaseEntriesWithRelated>();
                _collectionEntries.put(_tmpKey_2, _tmpRelation);
              }
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRepliedMessage.put(_tmpKey_3, null);
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfIdentifier);
              _collectionRepliedMessagesByIdentifier.put(_tmpKey_4, null);
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRoutingResult.put(_tmpKey_5, null);
              final String _tmpKey_6 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRoutingWorkResult.put(_tmpKey_6, null);
            }
            // Rewinds after the key pass; moveToFirst below then reads the single row again.
            _cursor.moveToPosition(-1);
            __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipant(_collectionParticipants);
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated(_collectionMessage);
            __fetchRelationshipDatabaseEntriesAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseEntriesWithRelated(_collectionEntries);
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_collectionRepliedMessage);
            // The identifier-keyed reply map is filled by the same loader as the entryId-keyed
            // one.
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_collectionRepliedMessagesByIdentifier);
            __fetchRelationshipDatabaseRoutingResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingResult(_collectionRoutingResult);
            __fetchRelationshipDatabaseRoutingWorkResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingWorkResult(_collectionRoutingWorkResult);
            final DatabaseConversationEntryWithRelated _result;
            // moveToFirst is false on an empty cursor, which leads to the null result below.
            if(_cursor.moveToFirst()) {
              final DatabaseConversationEntry _tmpConversationEntry;
              // As in the list reads, a row whose columns are all NULL gives a null entry while
              // its relations are still attached.
              if (! (_cursor.isNull(_cursorIndexOfSenderDisplayName) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfIdentifier) && _cursor.isNull(_cursorIndexOfEntryType) && _cursor.isNull(_cursorIndexOfTranscriptedTimestamp) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfEntryId) && _cursor.isNull(_cursorIndexOfIsDirty) && _cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfErrorCode))) {
                final String _tmpSenderDisplayName;
                if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
                  _tmpSenderDisplayName = null;
                } else {
                  _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
                }
                final UUID _tmpConversationId;
                if (_cursor.isNull(_cursorIndexOfConversationId)) {
                  _tmpConversationId = null;
                } else {
                  final byte[] _tmp = _cursor.getBlob(_cursorIndexOfConversationId);
                  _tmpConversationId = UUIDUtil.convertByteToUUID(_tmp);
                }
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfIdentifier)) {
                  _tmpIdentifier = null;
                } else {
                  _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                }
                final ConversationEntryType _tmpEntryType;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfEntryType);
                _tmpEntryType = __ConversationEntryType_stringToEnum(_tmp_1);
                final Long _tmpTranscriptedTimestamp;
                if (_cursor.isNull(_cursorIndexOfTranscriptedTimestamp)) {
                  _tmpTranscriptedTimestamp = null;
                } else {
                  _tmpTranscriptedTimestamp = _cursor.getLong(_cursorIndexOfTranscriptedTimestamp);
                }
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final ConversationEntryStatus _tmpStatus;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = ConversationEntryStatusConverter.intToStatus(_tmp_2);
                final String _tmpEntryId;
                if (_cursor.isNull(_cursorIndexOfEntryId)) {
                  _tmpEntryId = null;
                } else {
                  _tmpEntryId = _cursor.getString(_cursorIndexOfEntryId);
                }
                final boolean _tmpIsDirty;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_3 != 0;
                final DatabaseNetworkError _tmpError;
                if ((_cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfErrorCode))) {
                  _tmpError = null;
                } else {
                  final String _tmpErrorMessage;
                  if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
                    _tmpErrorMessage = null;
                  } else {
                    _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
                  }
                  final Integer _tmpErrorCode;
                  if (_cursor.isNull(_cursorIndexOfErrorCode)) {
                    _tmpErrorCode = null;
                  } else {
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                  }
                  _tmpError = new DatabaseNetworkError(_tmpErrorMessage,_tmpErrorCode);
                }
                // Same constructor order as in readAllConversationEntries: error before entryId
                // and isDirty.
                _tmpConversationEntry = new DatabaseConversationEntry(_tmpSenderDisplayName,_tmpConversationId,_tmpIdentifier,_tmpEntryType,_tmpTranscriptedTimestamp,_tmpTimestamp,_tmpStatus,_tmpError,_tmpEntryId,_tmpIsDirty);
              }  else  {
                _tmpConversationEntry = null;
              }
              final DatabaseParticipant _tmpParticipant;
              final String _tmpKey_7 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpParticipant = _collectionParticipants.get(_tmpKey_7);
              final DatabaseMessageWithRelated _tmpMessage;
              final String _tmpKey_8 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpMessage = _collectionMessage.get(_tmpKey_8);
              final ArrayList<DatabaseEntriesWithRelated> _tmpEntriesCollection;
              final String _tmpKey_9 = _cursor.getString(_cursorIndexOfEntryId);
              ArrayList<DatabaseEntriesWithRelated> _tmpEntriesCollection_1 = _collectionEntries.get(_tmpKey_9);
              if (_tmpEntriesCollection_1 == null) {
                _tmpEntriesCollection_1 = new ArrayList<DatabaseEntriesWithRelated>();
              }
              _tmpEntriesCollection = _tmpEntriesCollection_1;
              final DatabaseMessageWithRelated _tmpRepliedMessage;
              final String _tmpKey_10 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpRepliedMessage = _collectionRepliedMessage.get(_tmpKey_10);
              final DatabaseMessageWithRelated _tmpRepliedMessage_1;
              final String _tmpKey_11 = _cursor.getString(_cursorIndexOfIdentifier);
              _tmpRepliedMessage_1 = _collectionRepliedMessagesByIdentifier.get(_tmpKey_11);
              final DatabaseRoutingResult _tmpRoutingResult;
              final String _tmpKey_12 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpRoutingResult = _collectionRoutingResult.get(_tmpKey_12);
              final DatabaseRoutingWorkResult _tmpRoutingWorkResult;
              final String _tmpKey_13 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpRoutingWorkResult = _collectionRoutingWorkResult.get(_tmpKey_13);
              // The single result carries the same eight parts, in the same order, as each list
              // element in the list reads.
              _result = new DatabaseConversationEntryWithRelated(_tmpConversationEntry,_tmpParticipant,_tmpMessage,_tmpEntriesCollection,_tmpRepliedMessage,_tmpRepliedMessage_1,_tmpRoutingResult,_tmpRoutingWorkResult);
            } else {
              // No matching row: completes with null rather than throwing.
              _result = null;
            }
            __db.setTransactionSuccessful();
            // A read-only transaction; marking it successful only ends it normally.
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns a PagingSource over one conversation's entries, newest first. No query runs here;
   * Paging runs one whenever it asks for a page.
   */
  @Override
  public PagingSource<Integer, DatabaseConversationEntryWithRelated> readPagedList(
      final UUID conversationId) {
    // ORDER BY timestamp DESC gives newest first. LimitOffsetPagingSource wraps this query with
    // LIMIT and OFFSET for each page it loads.
    final String _sql = "SELECT * FROM DatabaseConversationEntry WHERE conversationId = ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null conversationId binds NULL, and the source then yields no rows.
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound in the same byte form the write adapters store, so BLOB equality matches stored
      // rows.
      final byte[] _tmp = UUIDUtil.convertUUIDToByte(conversationId);
      _statement.bindBlob(_argIndex, _tmp);
    }
    // These table names are what the source observes: a change to any of them invalidates it and
    // Paging reloads. Every table read by the relation loaders is listed, so a new attachment or
    // option item refreshes the pages too.
    return new LimitOffsetPagingSource<DatabaseConversationEntryWithRelated>(_statement, __db, "DatabaseConversationEntryParticipantCrossRef","DatabaseParticipant","DatabaseAttachment","DatabaseOptionItemCrossRef","DatabaseOptionItem","DatabaseRichLink","DatabaseWebView","DatabaseMessage","DatabaseEntriesParticipantCrossRef","DatabaseEntries","DatabaseRoutingResult","DatabaseRoutingWorkResult","DatabaseConversationEntry") {
      @Override
      protected List<DatabaseConversationEntryWithRelated> convertRows(final Cursor cursor) {
        final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "senderDisplayName");
        final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(cursor, "conversationId");
        final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
        final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(cursor, "entryType");
        final int _cursorIndexOfTranscriptedTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "transcriptedTimestamp");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfEntryId = CursorUtil.getColumnIndexOrThrow(cursor, "entryId");
        final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(cursor, "isDirty");
        final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(cursor, "errorMessage");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(cursor, "errorCode");
        // Fresh maps per page, so no loaded relation carries over from one page to the next.
        final ArrayMap<String, DatabaseParticipant> _collectionParticipants = new ArrayMap<String, DatabaseParticipant>();
        final ArrayMap<String, DatabaseMessageWithRelated> _collectionMessage = new ArrayMap<String, DatabaseMessageWithRelated>();
        final ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>> _collectionEntries = new ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>>();
        final ArrayMap<String, DatabaseMessageWithRelated> _collectionRepliedMessage = new ArrayMap<String, DatabaseMessageWithRelated>();
        final ArrayMap<String, DatabaseMessageWithRelated> _collectionRepliedMessagesByIdentifier = new ArrayMap<String, DatabaseMessageWithRelated>();
        final ArrayMap<String, DatabaseRoutingResult> _collectionRoutingResult = new ArrayMap<String, DatabaseRoutingResult>();
        final ArrayMap<String, DatabaseRoutingWorkResult> _collectionRoutingWorkResult = new ArrayMap<String, DatabaseRoutingWorkResult>();
        // Key pass over this page's rows only, so relation queries stay as small as the page.
        while (cursor.moveToNext()) {
          final String _tmpKey = cursor.getString(_cursorIndexOfEntryId);
          _collectionParticipants.put(_tmpKey, null);
          final String _tmpKey_1 = cursor.getString(_cursorIndexOfEntryId);
          _collectionMessage.put(_tmpKey_1, null);
          final String _tmpKey_2 = cursor.getString(_cursorIndexOfEntryId);
          ArrayList<DatabaseEntriesWithRelated> _tmpRelation = _collectionEntries.get(_tmpKey_2);
          if (_tmpRelation == null) {
            _tmpRelation = new ArrayList<DatabaseEntriesWithRelated>();
            _collectionEntries.put(_tmpKey_2, _tmpRelation);
          }
          final String _tmpKey_3 = cursor.getString(_cursorIndexOfEntryId);
          _collectionRepliedMessage.put(_tmpKey_3, null);
          final String _tmpKey_4 = cursor.getString(_cursorIndexOfIdentifier);
          // The identifier key here is used for reply lookups, exactly as in
          // readAllConversationEntries.
          _collectionRepliedMessagesByIdentifier.put(_tmpKey_4, null);
          final String _tmpKey_5 = cursor.getString(_cursorIndexOfEntryId);
          _collectionRoutingResult.put(_tmpKey_5, null);
          final String _tmpKey_6 = cursor.getString(_cursorIndexOfEntryId);
          _collectionRoutingWorkResult.put(_tmpKey_6, null);
        }
        // Rewinds after the key pass so the build pass starts at this page's first row.
        cursor.moveToPosition(-1);
        // These loaders run on the paging source's cursor, which no transaction opened in this
        // method surrounds.
        __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipant(_collectionParticipants);
        __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated(_collectionMessage);
        __fetchRelationshipDatabaseEntriesAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseEntriesWithRelated(_collectionEntries);
        __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_collectionRepliedMessage);
        __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_collectionRepliedMessagesByIdentifier);
        __fetchRelationshipDatabaseRoutingResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingResult(_collectionRoutingResult);
        __fetchRelationshipDatabaseRoutingWorkResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingWorkResult(_collectionRoutingWorkResult);
        // Result capacity equals the page's row count.
        final List<DatabaseConversationEntryWithRelated> _result = new ArrayList<DatabaseConversationEntryWithRelated>(cursor.getCount());
        while(cursor.moveToNext()) {
          final DatabaseConversationEntryWithRelated _item;
          final DatabaseConversationEntry _tmpConversationEntry;
          // Same all-NULL rule as the suspend reads: only a row with every column NULL gives a
          // null entry.
          if (! (cursor.isNull(_cursorIndexOfSenderDisplayName) && cursor.isNull(_cursorIndexOfConversationId) && cursor.isNull(_cursorIndexOfIdentifier) && cursor.isNull(_cursorIndexOfEntryType) && cursor.isNull(_cursorIndexOfTranscriptedTimestamp) && cursor.isNull(_cursorIndexOfTimestamp) && cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfEntryId) && cursor.isNull(_cursorIndexOfIsDirty) && cursor.isNull(_cursorIndexOfErrorMessage) && cursor.isNull(_cursorIndexOfErrorCode))) {
            final String _tmpSenderDisplayName;
            if (cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSenderDisplayName = null;
            } else {
              _tmpSenderDisplayName = cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final UUID _tmpConversationId;
            if (cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              final byte[] _tmp = cursor.getBlob(_cursorIndexOfConversationId);
              _tmpConversationId = UUIDUtil.convertByteToUUID(_tmp);
            }
            final String _tmpIdentifier;
            if (cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = cursor.getString(_cursorIndexOfIdentifier);
            }
            final ConversationEntryType _tmpEntryType;
            final String _tmp_1;
            _tmp_1 = cursor.getString(_cursorIndexOfEntryType);
            _tmpEntryType = __ConversationEntryType_stringToEnum(_tmp_1);
            final Long _tmpTranscriptedTimestamp;
            if (cursor.isNull(_cursorIndexOfTranscriptedTimestamp)) {
              _tmpTranscriptedTimestamp = null;
            } else {
              _tmpTranscriptedTimestamp = cursor.getLong(_cursorIndexOfTranscriptedTimestamp);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
            final ConversationEntryStatus _tmpStatus;
            final int _tmp_2;
            _tmp_2 = cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = ConversationEntryStatusConverter.intToStatus(_tmp_2);
            final String _tmpEntryId;
            if (cursor.isNull(_cursorIndexOfEntryId)) {
              _tmpEntryId = null;
            } else {
              _tmpEntryId = cursor.getString(_cursorIndexOfEntryId);
            }
            final boolean _tmpIsDirty;
            final int _tmp_3;
            _tmp_3 = cursor.getInt(_cursorIndexOfIsDirty);
            _tmpIsDirty = _tmp_3 != 0;
            final DatabaseNetworkError _tmpError;
            if ((cursor.isNull(_cursorIndexOfErrorMessage) && cursor.isNull(_cursorIndexOfErrorCode))) {
              _tmpError = null;
            } else {
              final String _tmpErrorMessage;
              if (cursor.isNull(_cursorIndexOfErrorMessage)) {
                _tmpErrorMessage = null;
              } else {
                _tmpErrorMessage = cursor.getString(_cursorIndexOfErrorMessage);
              }
              final Integer _tmpErrorCode;
              if (cursor.isNull(_cursorIndexOfErrorCode)) {
                _tmpErrorCode = null;
              } else {
                _tmpErrorCode = cursor.getInt(_cursorIndexOfErrorCode);
              }
              _tmpError = new DatabaseNetworkError(_tmpErrorMessage,_tmpErrorCode);
            }
            // Built with the same field order as in the other relation reads.
            _tmpConversationEntry = new DatabaseConversationEntry(_tmpSenderDisplayName,_tmpConversationId,_tmpIdentifier,_tmpEntryType,_tmpTranscriptedTimestamp,_tmpTimestamp,_tmpStatus,_tmpError,_tmpEntryId,_tmpIsDirty);
          }  else  {
            _tmpConversationEntry = null;
          }
          final DatabaseParticipant _tmpParticipant;
          final String _tmpKey_7 = cursor.getString(_cursorIndexOfEntryId);
          _tmpParticipant = _collectionParticipants.get(_tmpKey_7);
          final DatabaseMessageWithRelated _tmpMessage;
          final String _tmpKey_8 = cursor.getString(_cursorIndexOfEntryId);
          _tmpMessage = _collectionMessage.get(_tmpKey_8);
          final ArrayList<DatabaseEntriesWithRelated> _tmpEntriesCollection;
          final String _tmpKey_9 = cursor.getString(_cursorIndexOfEntryId);
          // A missing list falls back to an empty one, so consumers of a page never see a null
          // entries list.
          ArrayList<DatabaseEntriesWithRelated> _tmpEntriesCollection_1 = _collectionEntries.get(_tmpKey_9);
          if (_tmpEntriesCollection_1 == null) {
            _tmpEntriesCollection_1 = new ArrayList<DatabaseEntriesWithRelated>();
          }
          _tmpEntriesCollection = _tmpEntriesCollection_1;
          final DatabaseMessageWithRelated _tmpRepliedMessage;
          final String _tmpKey_10 = cursor.getString(_cursorIndexOfEntryId);
          _tmpRepliedMessage = _collectionRepliedMessage.get(_tmpKey_10);
          final DatabaseMessageWithRelated _tmpRepliedMessage_1;
          // Identifier-keyed reply lookup; a null identifier looks up the null key, which was
          // recorded but never matched by the IN query.
          final String _tmpKey_11 = cursor.getString(_cursorIndexOfIdentifier);
          _tmpRepliedMessage_1 = _collectionRepliedMessagesByIdentifier.get(_tmpKey_11);
          final DatabaseRoutingResult _tmpRoutingResult;
          final String _tmpKey_12 = cursor.getString(_cursorIndexOfEntryId);
          _tmpRoutingResult = _collectionRoutingResult.get(_tmpKey_12);
          final DatabaseRoutingWorkResult _tmpRoutingWorkResult;
          final String _tmpKey_13 = cursor.getString(_cursorIndexOfEntryId);
          _tmpRoutingWorkResult = _collectionRoutingWorkResult.get(_tmpKey_13);
          _item = new DatabaseConversationEntryWithRelated(_tmpConversationEntry,_tmpParticipant,_tmpMessage,_tmpEntriesCollection,_tmpRepliedMessage,_tmpRepliedMessage_1,_tmpRoutingResult,_tmpRoutingWorkResult);
          _result.add(_item);
        }
        // Returned list order equals the cursor order, which is the page's slice of the
        // timestamp-descending query.
        return _result;
      }
    };
  }

  /**
   * Looks up one bare entry by identifier, without any relations, so no relation queries run.
   * Completes with null when no row matches.
   */
  @Override
  public Object readConversationEntryWithId(final String identifier,
      Continuation<? super DatabaseConversationEntry> $completion) {
    // Filters on identifier, not entryId; LIMIT 1 keeps the first matching row SQLite returns.
    final String _sql = "SELECT * FROM DatabaseConversationEntry WHERE identifier = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null identifier binds NULL, which never matches, so the call completes with null.
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<DatabaseConversationEntry>() {
      @Override
      public DatabaseConversationEntry call() throws Exception {
        __db.beginTransaction();
        try {
          // maybeCopy is false because this cursor is read in a single pass.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entryType");
            final int _cursorIndexOfTranscriptedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptedTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfEntryId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryId");
            final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
            final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            final DatabaseConversationEntry _result;
            // Unlike the relation reads, there is no all-NULL check here: a matched row always
            // builds an entry object.
            if(_cursor.moveToFirst()) {
              final String _tmpSenderDisplayName;
              if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
                _tmpSenderDisplayName = null;
              } else {
                _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
              }
              final UUID _tmpConversationId;
              if (_cursor.isNull(_cursorIndexOfConversationId)) {
                _tmpConversationId = null;
              } else {
                final byte[] _tmp = _cursor.getBlob(_cursorIndexOfConversationId);
                _tmpConversationId = UUIDUtil.convertByteToUUID(_tmp);
              }
              final String _tmpIdentifier;
              if (_cursor.isNull(_cursorIndexOfIdentifier)) {
                _tmpIdentifier = null;
              } else {
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
              }
              final ConversationEntryType _tmpEntryType;
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfEntryType);
              // Same parser as the relation reads, so unknown entryType text throws here too.
              _tmpEntryType = __ConversationEntryType_stringToEnum(_tmp_1);
              final Long _tmpTranscriptedTimestamp;
              if (_cursor.isNull(_cursorIndexOfTranscriptedTimestamp)) {
                _tmpTranscriptedTimestamp = null;
              } else {
                _tmpTranscriptedTimestamp = _cursor.getLong(_cursorIndexOfTranscriptedTimestamp);
              }
              final long _tmpTimestamp;
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
              final ConversationEntryStatus _tmpStatus;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
              _tmpStatus = ConversationEntryStatusConverter.intToStatus(_tmp_2);
              final String _tmpEntryId;
              if (_cursor.isNull(_cursorIndexOfEntryId)) {
                _tmpEntryId = null;
              } else {
                _tmpEntryId = _cursor.getString(_cursorIndexOfEntryId);
              }
              final boolean _tmpIsDirty;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsDirty);
              _tmpIsDirty = _tmp_3 != 0;
              final DatabaseNetworkError _tmpError;
              // Error object rule as elsewhere: built when at least one error column is non-null.
              if ((_cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfErrorCode))) {
                _tmpError = null;
              } else {
                final String _tmpErrorMessage;
                if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
                  _tmpErrorMessage = null;
                } else {
                  _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
                }
                final Integer _tmpErrorCode;
                if (_cursor.isNull(_cursorIndexOfErrorCode)) {
                  _tmpErrorCode = null;
                } else {
                  _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                }
                _tmpError = new DatabaseNetworkError(_tmpErrorMessage,_tmpErrorCode);
              }
              // The bare entity uses the same constructor order as the relation reads.
              _result = new DatabaseConversationEntry(_tmpSenderDisplayName,_tmpConversationId,_tmpIdentifier,_tmpEntryType,_tmpTranscriptedTimestamp,_tmpTimestamp,_tmpStatus,_tmpError,_tmpEntryId,_tmpIsDirty);
            } else {
              // No match gives null.
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          // The transaction always ends here, committing only when the read completed.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspend version of readPagedList: same query and ordering, but all of one conversation's
   * entries are loaded and assembled in one call.
   */
  @Override
  public Object readList(final UUID conversationId,
      Continuation<? super List<DatabaseConversationEntryWithRelated>> $completion) {
    // Same SQL as readPagedList, so both return entries in the same newest-first order.
    final String _sql = "SELECT * FROM DatabaseConversationEntry WHERE conversationId = ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null conversationId binds NULL and the call completes with an empty list.
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      final byte[] _tmp = UUIDUtil.convertUUIDToByte(conversationId);
      _statement.bindBlob(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<DatabaseConversationEntryWithRelated>>() {
      @Override
      public List<DatabaseConversationEntryWithRelated> call() throws Exception {
        __db.beginTransaction();
        try {
          // maybeCopy is true because the rows are walked twice.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entryType");
            final int _cursorIndexOfTranscriptedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptedTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfEntryId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryId");
            final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
            final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            final ArrayMap<String, DatabaseParticipant> _collectionParticipants = new ArrayMap<String, DatabaseParticipant>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionMessage = new ArrayMap<String, DatabaseMessageWithRelated>();
            final ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>> _collectionEntries = new ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionRepliedMessage = new ArrayMap<String, DatabaseMessageWithRelated>();
            final ArrayMap<String, DatabaseMessageWithRelated> _collectionRepliedMessagesByIdentifier = new ArrayMap<String, DatabaseMessageWithRelated>();
            final ArrayMap<String, DatabaseRoutingResult> _collectionRoutingResult = new ArrayMap<String, DatabaseRoutingResult>();
            final ArrayMap<String, DatabaseRoutingWorkResult> _collectionRoutingWorkResult = new ArrayMap<String, DatabaseRoutingWorkResult>();
            // Key pass as in readAllConversationEntries, limited to this conversation's rows.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfEntryId);
              _collectionParticipants.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionMessage.put(_tmpKey_1, null);
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfEntryId);
              ArrayList<DatabaseEntriesWithRelated> _tmpRelation = _collectionEntries.get(_tmpKey_2);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DatabaseEntriesWithRelated>();
                _collectionEntries.put(_tmpKey_2, _tmpRelation);
              }
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRepliedMessage.put(_tmpKey_3, null);
              // Identifier keys are kept in a separate map from entryId keys, so a value shared by
              // an entryId and an identifier is still queried once per map.
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfIdentifier);
              _collectionRepliedMessagesByIdentifier.put(_tmpKey_4, null);
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRoutingResult.put(_tmpKey_5, null);
              final String _tmpKey_6 = _cursor.getString(_cursorIndexOfEntryId);
              _collectionRoutingWorkResult.put(_tmpKey_6, null);
            }
            // Rewind before the loaders; they run their own queries and leave this cursor's
            // position alone.
            _cursor.moveToPosition(-1);
            __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipant(_collectionParticipants);
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated(_collectionMessage);
            __fetchRelationshipDatabaseEntriesAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseEntriesWithRelated(_collectionEntries);
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_collectionRepliedMessage);
            // Loads replies keyed by identifier using the inReplyToMessageId loader.
            __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_collectionRepliedMessagesByIdentifier);
            __fetchRelationshipDatabaseRoutingResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingResult(_collectionRoutingResult);
            __fetchRelationshipDatabaseRoutingWorkResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingWorkResult(_collectionRoutingWorkResult);
            // One result per cursor row, in timestamp-descending order.
            final List<DatabaseConversationEntryWithRelated> _result = new ArrayList<DatabaseConversationEntryWithRelated>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DatabaseConversationEntryWithRelated _item;
              final DatabaseConversationEntry _tmpConversationEntry;
              // All-NULL row rule, as in the other relation reads.
              if (! (_cursor.isNull(_cursorIndexOfSenderDisplayName) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfIdentifier) && _cursor.isNull(_cursorIndexOfEntryType) && _cursor.isNull(_cursorIndexOfTranscriptedTimestamp) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfEntryId) && _cursor.isNull(_cursorIndexOfIsDirty) && _cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfErrorCode))) {
                final String _tmpSenderDisplayName;
                if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
                  _tmpSenderDisplayName = null;
                } else {
                  _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
                }
                final UUID _tmpConversationId;
                if (_cursor.isNull(_cursorIndexOfConversationId)) {
                  _tmpConversationId = null;
                } else {
                  final byte[] _tmp = _cursor.getBlob(_cursorIndexOfConversationId);
                  _tmpConversationId = UUIDUtil.convertByteToUUID(_tmp);
                }
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfIdentifier)) {
                  _tmpIdentifier = null;
                } else {
                  _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                }
                final ConversationEntryType _tmpEntryType;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfEntryType);
                // Unknown entryType text throws and ends the call without commit.
                _tmpEntryType = __ConversationEntryType_stringToEnum(_tmp_1);
                final Long _tmpTranscriptedTimestamp;
                if (_cursor.isNull(_cursorIndexOfTranscriptedTimestamp)) {
                  _tmpTranscriptedTimestamp = null;
                } else {
                  _tmpTranscriptedTimestamp = _cursor.getLong(_cursorIndexOfTranscriptedTimestamp);
                }
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final ConversationEntryStatus _tmpStatus;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = ConversationEntryStatusConverter.intToStatus(_tmp_2);
                final String _tmpEntryId;
                if (_cursor.isNull(_cursorIndexOfEntryId)) {
                  _tmpEntryId = null;
                } else {
                  _tmpEntryId = _cursor.getString(_cursorIndexOfEntryId);
                }
                final boolean _tmpIsDirty;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_3 != 0;
                final DatabaseNetworkError _tmpError;
                // Both error columns NULL means no error object.
                if ((_cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfErrorCode))) {
                  _tmpError = null;
                } else {
                  final String _tmpErrorMessage;
                  if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
                    _tmpErrorMessage = null;
                  } else {
                    _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
                  }
                  final Integer _tmpErrorCode;
                  if (_cursor.isNull(_cursorIndexOfErrorCode)) {
                    _tmpErrorCode = null;
                  } else {
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                  }
                  _tmpError = new DatabaseNetworkError(_tmpErrorMessage,_tmpErrorCode);
                }
                _tmpConversationEntry = new DatabaseConversationEntry(_tmpSenderDisplayName,_tmpConversationId,_tmpIdentifier,_tmpEntryType,_tmpTranscriptedTimestamp,_tmpTimestamp,_tmpStatus,_tmpError,_tmpEntryId,_tmpIsDirty);
              }  else  {
                _tmpConversationEntry = null;
              }
              final DatabaseParticipant _tmpParticipant;
              final String _tmpKey_7 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpParticipant = _collectionParticipants.get(_tmpKey_7);
              final DatabaseMessageWithRelated _tmpMessage;
              final String _tmpKey_8 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpMessage = _collectionMessage.get(_tmpKey_8);
              final ArrayList<DatabaseEntriesWithRelated> _tmpEntriesCollection;
              final String _tmpKey_9 = _cursor.getString(_cursorIndexOfEntryId);
              // A fallback empty list keeps the entries relation non-null.
              ArrayList<DatabaseEntriesWithRelated> _tmpEntriesCollection_1 = _collectionEntries.get(_tmpKey_9);
              if (_tmpEntriesCollection_1 == null) {
                _tmpEntriesCollection_1 = new ArrayList<DatabaseEntriesWithRelated>();
              }
              _tmpEntriesCollection = _tmpEntriesCollection_1;
              final DatabaseMessageWithRelated _tmpRepliedMessage;
              final String _tmpKey_10 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpRepliedMessage = _collectionRepliedMessage.get(_tmpKey_10);
              final DatabaseMessageWithRelated _tmpRepliedMessage_1;
              // Identifier-keyed reply lookup for this row.
              final String _tmpKey_11 = _cursor.getString(_cursorIndexOfIdentifier);
              _tmpRepliedMessage_1 = _collectionRepliedMessagesByIdentifier.get(_tmpKey_11);
              final DatabaseRoutingResult _tmpRoutingResult;
              final String _tmpKey_12 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpRoutingResult = _collectionRoutingResult.get(_tmpKey_12);
              final DatabaseRoutingWorkResult _tmpRoutingWorkResult;
              final String _tmpKey_13 = _cursor.getString(_cursorIndexOfEntryId);
              _tmpRoutingWorkResult = _collectionRoutingWorkResult.get(_tmpKey_13);
              // Same eight-part result as readAllConversationEntries.
              _item = new DatabaseConversationEntryWithRelated(_tmpConversationEntry,_tmpParticipant,_tmpMessage,_tmpEntriesCollection,_tmpRepliedMessage,_tmpRepliedMessage_1,_tmpRoutingResult,_tmpRoutingWorkResult);
              _result.add(_item);
            }
            // Committed only after every row is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Maps each ConversationEntryType constant to the text stored in entryType. The strings equal
   * the constant names, and __ConversationEntryType_stringToEnum must remain this method's exact
   * inverse or stored rows stop reading back.
   */
  private String __ConversationEntryType_enumToString(ConversationEntryType _value) {
    if (_value == null) {
      return null;
    } else {
      // A null type never reaches this switch: the write adapters bind NULL before calling here,
      // and the method itself returns null for null.
      switch (_value) {
        case Message: return "Message";
        case ParticipantChanged: return "ParticipantChanged";
        case TypingIndicator: return "TypingIndicator";
        case TypingStartedIndicator: return "TypingStartedIndicator";
        case TypingStoppedIndicator: return "TypingStoppedIndicator";
        case DeliveryAcknowledgement: return "DeliveryAcknowledgement";
        case ReadAcknowledgement: return "ReadAcknowledgement";
        case RoutingResult: return "RoutingResult";
        case RoutingWorkResult: return "RoutingWorkResult";
        // Reached only by a constant that has no case above; the throw fails the write instead of
        // storing text the reader cannot parse.
        default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  /**
   * Inverse of the method above: null stays null, and any text outside the nine known names
   * throws.
   */
  private ConversationEntryType __ConversationEntryType_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "Message": return ConversationEntryType.Message;
        case "ParticipantChanged": return ConversationEntryType.ParticipantChanged;
        case "TypingIndicator": return ConversationEntryType.TypingIndicator;
        case "TypingStartedIndicator": return ConversationEntryType.TypingStartedIndicator;
        case "TypingStoppedIndicator": return ConversationEntryType.TypingStoppedIndicator;
        case "DeliveryAcknowledgement": return ConversationEntryType.DeliveryAcknowledgement;
        case "ReadAcknowledgement": return ConversationEntryType.ReadAcknowledgement;
        case "RoutingResult": return ConversationEntryType.RoutingResult;
        case "RoutingWorkResult": return ConversationEntryType.RoutingWorkResult;
        // Unknown stored text throws IllegalArgumentException, which fails the whole read that met
        // it.
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Parses DatabaseRoutingResult.routingType; only Initial and Transfer are accepted, null stays
   * null.
   */
  private RoutingType __RoutingType_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "Initial": return RoutingType.Initial;
        case "Transfer": return RoutingType.Transfer;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Parses DatabaseRoutingResult.failureType; five names are accepted, and None and Unknown are
   * ordinary values, not fallbacks for unknown text.
   */
  private RoutingFailureType __RoutingFailureType_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "Cancelled": return RoutingFailureType.Cancelled;
        case "SubmissionError": return RoutingFailureType.SubmissionError;
        case "RoutingError": return RoutingFailureType.RoutingError;
        case "None": return RoutingFailureType.None;
        case "Unknown": return RoutingFailureType.Unknown;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Parses DatabaseRoutingWorkResult.workType; four names are accepted and anything else throws.
   */
  private RoutingWorkType __RoutingWorkType_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "Accepted": return RoutingWorkType.Accepted;
        case "Assigned": return RoutingWorkType.Assigned;
        case "Declined": return RoutingWorkType.Declined;
        case "Closed": return RoutingWorkType.Closed;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Only AutomatedResponse is accepted. NULL maps to null, so a message stored without a reason
   * reads back with a null reason.
   */
  private MessageReason __MessageReason_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "AutomatedResponse": return MessageReason.AutomatedResponse;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Parses DatabaseMessage.messageType; three names are accepted and anything else throws.
   */
  private Message.ConversationEntryMessageType __ConversationEntryMessageType_stringToEnum(
      String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "ChoicesMessage": return Message.ConversationEntryMessageType.ChoicesMessage;
        case "StaticContentMessage": return Message.ConversationEntryMessageType.StaticContentMessage;
        case "ChoicesResponseMessage": return Message.ConversationEntryMessageType.ChoicesResponseMessage;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Parses DatabaseEntries.operation; Remove, Add and Unknown are accepted and any other text
   * throws.
   */
  private ParticipantChangedOperation __ParticipantChangedOperation_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "Remove": return ParticipantChangedOperation.Remove;
        case "Add": return ParticipantChangedOperation.Add;
        case "Unknown": return ParticipantChangedOperation.Unknown;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Fills _map with the participant linked to each entryId key through
   * DatabaseConversationEntryParticipantCrossRef. Keys with no link keep null. Each key holds one
   * participant, so when several links exist for one entryId the row returned last wins.
   */
  private void __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipant(
      final ArrayMap<String, DatabaseParticipant> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means nothing to load, and no query is run.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above 999 keys the work is split into chunks of at most 999, keeping each IN list within
    // SQLite's traditional default limit on bound parameters. Each chunk is loaded by a recursive
    // call on a separate inner map.
    if(_map.size() > 999) {
      // The inner map never holds more than 999 keys, so each recursive call takes the
      // single-query path below.
      final ArrayMap<String, DatabaseParticipant> _tmpInnerMap = new ArrayMap<String, DatabaseParticipant>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Keys are copied with null values; the recursive call fills in whatever it finds.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // When a chunk reaches 999 keys it is loaded at once. With 2500 keys, chunks of 999 and
        // 999 load in this loop and the remaining 502 load after it.
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipant(_tmpInnerMap);
          // putAll writes the loaded values, or null, back over the original keys in _map.
          _map.putAll((Map<String, DatabaseParticipant>) _tmpInnerMap);
          // The inner map is cleared before reuse, or later chunks would query earlier keys again.
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Loads the final partial chunk, such as the 502 keys left in the 2500-key case. A count of
      // exactly 1998 leaves nothing here, as both chunks load in the loop.
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipant(_tmpInnerMap);
        _map.putAll((Map<String, DatabaseParticipant>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Inner join: an entryId with no cross-reference row, or whose subject has no
    // DatabaseParticipant row, yields no result row and keeps its null value.
    _stringBuilder.append("SELECT `DatabaseParticipant`.`subject` AS `subject`,`DatabaseParticipant`.`isLocal` AS `isLocal`,`DatabaseParticipant`.`app` AS `app`,`DatabaseParticipant`.`role` AS `role`,`DatabaseParticipant`.`context` AS `context`,`DatabaseParticipant`.`displayName` AS `displayName`,_junction.`entryId` FROM `DatabaseConversationEntryParticipantCrossRef` AS _junction INNER JOIN `DatabaseParticipant` ON (_junction.`subject` = `DatabaseParticipant`.`subject`) WHERE _junction.`entryId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Writes one ? per key, comma-separated; three keys give ?,?,? inside the parentheses.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count, one bound value per map key.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in the key set's iteration order; order does not matter for IN, only that every
    // placeholder gets a value.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // maybeCopy is false because this cursor is read in one pass.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The junction's entryId is the last selected column.
      final int _itemKeyIndex = 6;
      // Positions 0 to 5 follow the SELECT list order, so the select string and these constants
      // must change together.
      final int _cursorIndexOfSubject = 0;
      final int _cursorIndexOfIsLocal = 1;
      final int _cursorIndexOfApp = 2;
      final int _cursorIndexOfRole = 3;
      final int _cursorIndexOfContext = 4;
      final int _cursorIndexOfDisplayName = 5;
      // Single pass: each result row becomes one participant for the entryId in its last column.
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Skips rows whose key is not in the map; a matching row overwrites the current value for
        // its key.
        if (_map.containsKey(_tmpKey)) {
          final DatabaseParticipant _item_1;
          final String _tmpSubject;
          if (_cursor.isNull(_cursorIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
          }
          final boolean _tmpIsLocal;
          final int _tmp;
          // isLocal is stored as an integer; any non-zero value reads as true.
          _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
          _tmpIsLocal = _tmp != 0;
          final String _tmpApp;
          if (_cursor.isNull(_cursorIndexOfApp)) {
            _tmpApp = null;
          } else {
            _tmpApp = _cursor.getString(_cursorIndexOfApp);
          }
          final String _tmpRole;
          if (_cursor.isNull(_cursorIndexOfRole)) {
            _tmpRole = null;
          } else {
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
          }
          final String _tmpContext;
          if (_cursor.isNull(_cursorIndexOfContext)) {
            _tmpContext = null;
          } else {
            _tmpContext = _cursor.getString(_cursorIndexOfContext);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          // Built in constructor order: subject, isLocal, app, role, context, displayName.
          _item_1 = new DatabaseParticipant(_tmpSubject,_tmpIsLocal,_tmpApp,_tmpRole,_tmpContext,_tmpDisplayName);
          // Replaces the null placeholder, or an earlier participant for the same entryId.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // The cursor is closed even when reading a row throws.
      _cursor.close();
    }
  }

  /**
   * Appends to each key's list every DatabaseEntries row whose entryId matches, each paired with
   * the participant found for its unitId. Unlike the single-value loaders, this one fills the list
   * objects already stored as values instead of replacing them.
   */
  private void __fetchRelationshipDatabaseEntriesAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseEntriesWithRelated(
      final ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }

    // Chunking as in the other loaders, but the results need no copying back, because of how the
    // inner map is filled.
    if (_map.size() > 999) {
      final ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>> _tmpInnerMap = new ArrayMap<String, ArrayList<DatabaseEntriesWithRelated>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map receives the caller's own list objects through valueAt, so the recursive
        // call appends straight into them.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          // No putAll after the call: the lists were filled in place, and clearing the inner map
          // only drops its references to them.
          __fetchRelationshipDatabaseEntriesAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseEntriesWithRelated(_tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Loads the final partial chunk the same way.
      if (_tmpIndex > 0) {
        __fetchRelationshipDatabaseEntriesAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseEntriesWithRelated(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the four DatabaseEntries columns in the order the constant indexes below rely on.
    _stringBuilder.append("SELECT `entryId`,`operation`,`displayName`,`unitId` FROM `DatabaseEntries` WHERE `entryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // maybeCopy is true because this cursor is walked twice: once for unitIds and once to build
    // results.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // Key column found by name. If it is absent the method returns and no list gains elements.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "entryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions 0 to 3 follow the SELECT list order.
      final int _cursorIndexOfEntryId = 0;
      final int _cursorIndexOfOperation = 1;
      final int _cursorIndexOfDisplayName = 2;
      final int _cursorIndexOfUnitId = 3;
      // Collects each row's unitId as a key, with duplicates collapsed by the sparse array, for a
      // single participant lookup.
      final LongSparseArray<DatabaseParticipant> _collectionParticipantByUnitId = new LongSparseArray<DatabaseParticipant>();
      while(_cursor.moveToNext()) {
        _collectionParticipantByUnitId.put(_cursor.getLong(_cursorIndexOfUnitId), null);
      }
      // Rewinds so the build pass below starts from the first row.
      _cursor.moveToPosition(-1);
      // Load the participants keyed by unit id
      __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipantByEntry(_collectionParticipantByUnitId);
      // Build pass: one DatabaseEntriesWithRelated per row.
      while(_cursor.moveToNext()) {
        // Rows for keys not in the map are skipped; each matching row adds one element, so an
        // entryId with three DatabaseEntries rows gets a three-element list.
        final ArrayList<DatabaseEntriesWithRelated> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final DatabaseEntriesWithRelated _item_1;
          final DatabaseEntries _tmpEntries;
          // A row with all four columns NULL gives a null DatabaseEntries, but its participant
          // lookup still runs.
          if (! (_cursor.isNull(_cursorIndexOfEntryId) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfUnitId))) {
            final String _tmpEntryId;
            if (_cursor.isNull(_cursorIndexOfEntryId)) {
              _tmpEntryId = null;
            } else {
              _tmpEntryId = _cursor.getString(_cursorIndexOfEntryId);
            }
            final ParticipantChangedOperation _tmpOperation;
            // operation goes through the enum parser, so NULL gives null and unknown text throws.
            _tmpOperation = __ParticipantChangedOperation_stringToEnum(_cursor.getString(_cursorIndexOfOperation));
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final long _tmpUnitId;
            // unitId is read as a primitive long without a NULL check.
            _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
            _tmpEntries = new DatabaseEntries(_tmpEntryId,_tmpOperation,_tmpDisplayName,_tmpUnitId);
          }  else  {
            _tmpEntries = null;
          }
          final DatabaseParticipant _tmpParticipantByUnitId;
          // Participant lookup by this row's unitId; null when that unit has no linked
          // participant.
          final long _tmpKey = _cursor.getLong(_cursorIndexOfUnitId);
          _tmpParticipantByUnitId = _collectionParticipantByUnitId.get(_tmpKey);
          // Appended to the list object shared with the caller's map.
          _item_1 = new DatabaseEntriesWithRelated(_tmpEntries,_tmpParticipantByUnitId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads the DatabaseMessage row whose entryId equals each key, with its attachment, option
   * items, rich link and web view, all keyed by the message's entryId. Keys with no message keep
   * null.
   */
  private void __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated(
      final ArrayMap<String, DatabaseMessageWithRelated> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Chunking as in the participant loader: inner maps of at most 999 keys, with results copied
    // back by putAll.
    if(_map.size() > 999) {
      final ArrayMap<String, DatabaseMessageWithRelated> _tmpInnerMap = new ArrayMap<String, DatabaseMessageWithRelated>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated(_tmpInnerMap);
          _map.putAll((Map<String, DatabaseMessageWithRelated>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated(_tmpInnerMap);
        _map.putAll((Map<String, DatabaseMessageWithRelated>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches messages on their own entryId, the key shared with the conversation entry.
    _stringBuilder.append("SELECT `entryId`,`messageType`,`formatType`,`text`,`inReplyToMessageId`,`messageReason` FROM `DatabaseMessage` WHERE `entryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // maybeCopy is true because the message rows are walked twice.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // Key column found by name; if absent the method returns and every value stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "entryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfEntryId = 0;
      final int _cursorIndexOfMessageType = 1;
      final int _cursorIndexOfFormatType = 2;
      final int _cursorIndexOfText = 3;
      final int _cursorIndexOfInReplyToMessageId = 4;
      final int _cursorIndexOfMessageReason = 5;
      // Component maps keyed by the message's entryId, filled by the four component loaders below.
      final ArrayMap<String, DatabaseAttachment> _collectionAttachment = new ArrayMap<String, DatabaseAttachment>();
      final ArrayMap<String, ArrayList<DatabaseOptionItem>> _collectionOptionItem = new ArrayMap<String, ArrayList<DatabaseOptionItem>>();
      final ArrayMap<String, DatabaseRichLink> _collectionRichLink = new ArrayMap<String, DatabaseRichLink>();
      final ArrayMap<String, DatabaseWebView> _collectionWebView = new ArrayMap<String, DatabaseWebView>();
      // First pass over message rows gathers their entryIds as keys for the component loaders.
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_cursorIndexOfEntryId);
        _collectionAttachment.put(_tmpKey, null);
        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfEntryId);
        // Option items are a list per message, so an empty list is stored now and filled in place.
        ArrayList<DatabaseOptionItem> _tmpRelation = _collectionOptionItem.get(_tmpKey_1);
        if (_tmpRelation == null) {
          _tmpRelation = new ArrayList<DatabaseOptionItem>();
          _collectionOptionItem.put(_tmpKey_1, _tmpRelation);
        }
        final String _tmpKey_2 = _cursor.getString(_cursorIndexOfEntryId);
        _collectionRichLink.put(_tmpKey_2, null);
        final String _tmpKey_3 = _cursor.getString(_cursorIndexOfEntryId);
        _collectionWebView.put(_tmpKey_3, null);
      }
      // Rewinds before the build pass.
      _cursor.moveToPosition(-1);
      // Components are loaded before the build pass, so each message can take them straight from
      // the maps.
      __fetchRelationshipDatabaseAttachmentAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseAttachment(_collectionAttachment);
      __fetchRelationshipDatabaseOptionItemAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseOptionItem(_collectionOptionItem);
      __fetchRelationshipDatabaseRichLinkAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseRichLink(_collectionRichLink);
      __fetchRelationshipDatabaseWebViewAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseWebView(_collectionWebView);
      // Build pass: one DatabaseMessageWithRelated per message row.
      while(_cursor.moveToNext()) {
        final String _tmpKey_4 = _cursor.getString(_itemKeyIndex);
        // Skips rows whose key is not requested; a matching row replaces the current value for its
        // key.
        if (_map.containsKey(_tmpKey_4)) {
          final DatabaseMessageWithRelated _item_1;
          final DatabaseMessage _tmpMessage;
          // A row with every selected column NULL gives a null DatabaseMessage, while its
          // components are still attached.
          if (! (_cursor.isNull(_cursorIndexOfEntryId) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfFormatType) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfInReplyToMessageId) && _cursor.isNull(_cursorIndexOfMessageReason))) {
            final String _tmpEntryId;
            if (_cursor.isNull(_cursorIndexOfEntryId)) {
              _tmpEntryId = null;
            } else {
              _tmpEntryId = _cursor.getString(_cursorIndexOfEntryId);
            }
            final Message.ConversationEntryMessageType _tmpMessageType;
            // messageType text is parsed by the enum switch, so unknown text throws.
            _tmpMessageType = __ConversationEntryMessageType_stringToEnum(_cursor.getString(_cursorIndexOfMessageType));
            final MessageFormat.FormatType _tmpFormatType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFormatType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFormatType);
            }
            // A NULL formatType column is passed as null to FormatTypeConverter.
            _tmpFormatType = FormatTypeConverter.stringToType(_tmp_1);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpInReplyToMessageId;
            if (_cursor.isNull(_cursorIndexOfInReplyToMessageId)) {
              _tmpInReplyToMessageId = null;
            } else {
              _tmpInReplyToMessageId = _cursor.getString(_cursorIndexOfInReplyToMessageId);
            }
            final MessageReason _tmpMessageReason;
            // messageReason NULL gives null; any text other than AutomatedResponse throws.
            _tmpMessageReason = __MessageReason_stringToEnum(_cursor.getString(_cursorIndexOfMessageReason));
            _tmpMessage = new DatabaseMessage(_tmpEntryId,_tmpMessageType,_tmpFormatType,_tmpText,_tmpInReplyToMessageId,_tmpMessageReason);
          }  else  {
            _tmpMessage = null;
          }
          final DatabaseAttachment _tmpAttachmentCollection;
          // Component lookups use the message's entryId column at position 0, which here is the
          // same column as the map key.
          final String _tmpKey_5 = _cursor.getString(_cursorIndexOfEntryId);
          _tmpAttachmentCollection = _collectionAttachment.get(_tmpKey_5);
          final ArrayList<DatabaseOptionItem> _tmpOptionItemCollection;
          final String _tmpKey_6 = _cursor.getString(_cursorIndexOfEntryId);
          // A missing option list falls back to an empty one.
          ArrayList<DatabaseOptionItem> _tmpOptionItemCollection_1 = _collectionOptionItem.get(_tmpKey_6);
          if (_tmpOptionItemCollection_1 == null) {
            _tmpOptionItemCollection_1 = new ArrayList<DatabaseOptionItem>();
          }
          _tmpOptionItemCollection = _tmpOptionItemCollection_1;
          final DatabaseRichLink _tmpRichLinkCollection;
          final String _tmpKey_7 = _cursor.getString(_cursorIndexOfEntryId);
          _tmpRichLinkCollection = _collectionRichLink.get(_tmpKey_7);
          final DatabaseWebView _tmpWebViewCollection;
          final String _tmpKey_8 = _cursor.getString(_cursorIndexOfEntryId);
          _tmpWebViewCollection = _collectionWebView.get(_tmpKey_8);
          // Constructor order: message, attachment, option items, rich link, web view.
          _item_1 = new DatabaseMessageWithRelated(_tmpMessage,_tmpAttachmentCollection,_tmpOptionItemCollection,_tmpRichLinkCollection,_tmpWebViewCollection);
          // Stored under the requested entryId key.
          _map.put(_tmpKey_4, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads the DatabaseRoutingResult whose parentEntryId equals each key. At most one is kept per
   * key, the last row returned.
   */
  private void __fetchRelationshipDatabaseRoutingResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingResult(
      final ArrayMap<String, DatabaseRoutingResult> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Chunking as in the other single-value loaders.
    if(_map.size() > 999) {
      final ArrayMap<String, DatabaseRoutingResult> _tmpInnerMap = new ArrayMap<String, DatabaseRoutingResult>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseRoutingResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingResult(_tmpInnerMap);
          _map.putAll((Map<String, DatabaseRoutingResult>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseRoutingResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingResult(_tmpInnerMap);
        _map.putAll((Map<String, DatabaseRoutingResult>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches routing results on parentEntryId against the conversation entries' entryIds.
    _stringBuilder.append("SELECT `id`,`recordId`,`failureType`,`routingType`,`failureReason`,`parentEntryId`,`isEWTRequested`,`estimatedWaitTimeInSeconds` FROM `DatabaseRoutingResult` WHERE `parentEntryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Single pass, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Key column found by name; if absent nothing is loaded.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentEntryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions 0 to 7 follow the SELECT list order; the last two columns feed the estimated
      // wait time.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfRecordId = 1;
      final int _cursorIndexOfFailureType = 2;
      final int _cursorIndexOfRoutingType = 3;
      final int _cursorIndexOfFailureReason = 4;
      final int _cursorIndexOfParentEntryId = 5;
      final int _cursorIndexOfIsWaitTimeRequested = 6;
      final int _cursorIndexOfWaitTimeInSeconds = 7;
      // Each matching row overwrites the value for its parentEntryId.
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final DatabaseRoutingResult _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          final RoutingFailureType _tmpFailureType;
          // failureType and routingType are parsed by their enum switches; unknown text throws.
          _tmpFailureType = __RoutingFailureType_stringToEnum(_cursor.getString(_cursorIndexOfFailureType));
          final RoutingType _tmpRoutingType;
          // NULL routingType gives null.
          _tmpRoutingType = __RoutingType_stringToEnum(_cursor.getString(_cursorIndexOfRoutingType));
          final String _tmpFailureReason;
          if (_cursor.isNull(_cursorIndexOfFailureReason)) {
            _tmpFailureReason = null;
          } else {
            _tmpFailureReason = _cursor.getString(_cursorIndexOfFailureReason);
          }
          final String _tmpParentEntryId;
          if (_cursor.isNull(_cursorIndexOfParentEntryId)) {
            _tmpParentEntryId = null;
          } else {
            _tmpParentEntryId = _cursor.getString(_cursorIndexOfParentEntryId);
          }
          final EstimatedWaitTime _tmpEstimatedWaitTime;
          // EstimatedWaitTime is built only when at least one of its two columns is non-null; both
          // NULL gives a null wait time.
          if ((_cursor.isNull(_cursorIndexOfIsWaitTimeRequested) && _cursor.isNull(_cursorIndexOfWaitTimeInSeconds))) {
            _tmpEstimatedWaitTime = null;
          } else {
            final Integer _tmpInt;
            // The flag column keeps three states: NULL gives null, 0 gives false, and any other
            // number gives true.
            if (_cursor.isNull(_cursorIndexOfIsWaitTimeRequested)) {
              _tmpInt = null;
            } else {
              _tmpInt = _cursor.getInt(_cursorIndexOfIsWaitTimeRequested);
            }
            final Boolean _tmpIsEWTRequested;
            if (_tmpInt == null) {
              _tmpIsEWTRequested = null;
            } else {
              // A stored 2 also reads as true, since only 0 counts as false.
              _tmpIsEWTRequested = _tmpInt != 0;
            }
            final Integer _tmpEstimatedWaitTimeInSeconds;
            if (_cursor.isNull(_cursorIndexOfWaitTimeInSeconds)) {
              _tmpEstimatedWaitTimeInSeconds = null;
            } else {
              _tmpEstimatedWaitTimeInSeconds = _cursor.getInt(_cursorIndexOfWaitTimeInSeconds);
            }
            _tmpEstimatedWaitTime = new EstimatedWaitTime(_tmpIsEWTRequested,_tmpEstimatedWaitTimeInSeconds);
          }
          // Constructor order differs from the SELECT order: the wait time comes before
          // parentEntryId.
          _item_1 = new DatabaseRoutingResult(_tmpId,_tmpRecordId,_tmpFailureType,_tmpRoutingType,_tmpFailureReason,_tmpEstimatedWaitTime,_tmpParentEntryId);
          // Replaces the null placeholder for this parentEntryId.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads the DatabaseRoutingWorkResult whose parentEntryId equals each key; the last row returned
   * for a key wins, and keys without a row keep null.
   */
  private void __fetchRelationshipDatabaseRoutingWorkResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingWorkResult(
      final ArrayMap<String, DatabaseRoutingWorkResult> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if(_map.size() > 999) {
      final ArrayMap<String, DatabaseRoutingWorkResult> _tmpInnerMap = new ArrayMap<String, DatabaseRoutingWorkResult>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseRoutingWorkResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingWorkResult(_tmpInnerMap);
          _map.putAll((Map<String, DatabaseRoutingWorkResult>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseRoutingWorkResultAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadEventDatabaseRoutingWorkResult(_tmpInnerMap);
        _map.putAll((Map<String, DatabaseRoutingWorkResult>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Three columns, matched on parentEntryId.
    _stringBuilder.append("SELECT `id`,`workType`,`parentEntryId` FROM `DatabaseRoutingWorkResult` WHERE `parentEntryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Read in a single pass, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentEntryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfWorkType = 1;
      final int _cursorIndexOfParentEntryId = 2;
      // Each row whose parentEntryId is a requested key becomes that key's value.
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final DatabaseRoutingWorkResult _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final RoutingWorkType _tmpWorkType;
          // workType text must be one of the four known names, or the read throws.
          _tmpWorkType = __RoutingWorkType_stringToEnum(_cursor.getString(_cursorIndexOfWorkType));
          final String _tmpParentEntryId;
          if (_cursor.isNull(_cursorIndexOfParentEntryId)) {
            _tmpParentEntryId = null;
          } else {
            _tmpParentEntryId = _cursor.getString(_cursorIndexOfParentEntryId);
          }
          // Constructor order matches the SELECT order: id, workType, parentEntryId.
          _item_1 = new DatabaseRoutingWorkResult(_tmpId,_tmpWorkType,_tmpParentEntryId);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same as the message loader, except rows are matched on inReplyToMessageId, so each key maps to
   * a message that replies to it. When several replies exist for one key, the last row returned is
   * kept.
   */
  private void __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(
      final ArrayMap<String, DatabaseMessageWithRelated> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Chunking as in the other single-value loaders, with putAll copying each chunk's results
    // back.
    if(_map.size() > 999) {
      final ArrayMap<String, DatabaseMessageWithRelated> _tmpInnerMap = new ArrayMap<String, DatabaseMessageWithRelated>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_tmpInnerMap);
          _map.putAll((Map<String, DatabaseMessageWithRelated>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseMessageAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageDatabaseMessageWithRelated_1(_tmpInnerMap);
        _map.putAll((Map<String, DatabaseMessageWithRelated>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN filter is on inReplyToMessageId, so a key is an entryId or identifier that some
    // message replies to.
    _stringBuilder.append("SELECT `entryId`,`messageType`,`formatType`,`text`,`inReplyToMessageId`,`messageReason` FROM `DatabaseMessage` WHERE `inReplyToMessageId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // maybeCopy is true because the reply rows are walked twice.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // The map key is inReplyToMessageId, while the components below are keyed by the reply's own
      // entryId.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "inReplyToMessageId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfEntryId = 0;
      final int _cursorIndexOfMessageType = 1;
      final int _cursorIndexOfFormatType = 2;
      final int _cursorIndexOfText = 3;
      final int _cursorIndexOfInReplyToMessageId = 4;
      final int _cursorIndexOfMessageReason = 5;
      final ArrayMap<String, DatabaseAttachment> _collectionAttachment = new ArrayMap<String, DatabaseAttachment>();
      final ArrayMap<String, ArrayList<DatabaseOptionItem>> _collectionOptionItem = new ArrayMap<String, ArrayList<DatabaseOptionItem>>();
      final ArrayMap<String, DatabaseRichLink> _collectionRichLink = new ArrayMap<String, DatabaseRichLink>();
      final ArrayMap<String, DatabaseWebView> _collectionWebView = new ArrayMap<String, DatabaseWebView>();
      // Component keys come from the reply message's entryId, not from the key it replies to.
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_cursorIndexOfEntryId);
        _collectionAttachment.put(_tmpKey, null);
        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfEntryId);
        ArrayList<DatabaseOptionItem> _tmpRelation = _collectionOptionItem.get(_tmpKey_1);
        if (_tmpRelation == null) {
          _tmpRelation = new ArrayList<DatabaseOptionItem>();
          _collectionOptionItem.put(_tmpKey_1, _tmpRelation);
        }
        final String _tmpKey_2 = _cursor.getString(_cursorIndexOfEntryId);
        _collectionRichLink.put(_tmpKey_2, null);
        final String _tmpKey_3 = _cursor.getString(_cursorIndexOfEntryId);
        _collectionWebView.put(_tmpKey_3, null);
      }
      _cursor.moveToPosition(-1);
      __fetchRelationshipDatabaseAttachmentAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseAttachment(_collectionAttachment);
      __fetchRelationshipDatabaseOptionItemAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseOptionItem(_collectionOptionItem);
      __fetchRelationshipDatabaseRichLinkAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseRichLink(_collectionRichLink);
      __fetchRelationshipDatabaseWebViewAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseWebView(_collectionWebView);
      // Build pass over reply rows.
      while(_cursor.moveToNext()) {
        final String _tmpKey_4 = _cursor.getString(_itemKeyIndex);
        // A reply whose inReplyToMessageId is not a requested key is skipped.
        if (_map.containsKey(_tmpKey_4)) {
          final DatabaseMessageWithRelated _item_1;
          final DatabaseMessage _tmpMessage;
          if (! (_cursor.isNull(_cursorIndexOfEntryId) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfFormatType) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfInReplyToMessageId) && _cursor.isNull(_cursorIndexOfMessageReason))) {
            final String _tmpEntryId;
            if (_cursor.isNull(_cursorIndexOfEntryId)) {
              _tmpEntryId = null;
            } else {
              _tmpEntryId = _cursor.getString(_cursorIndexOfEntryId);
            }
            final Message.ConversationEntryMessageType _tmpMessageType;
            _tmpMessageType = __ConversationEntryMessageType_stringToEnum(_cursor.getString(_cursorIndexOfMessageType));
            final MessageFormat.FormatType _tmpFormatType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFormatType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFormatType);
            }
            _tmpFormatType = FormatTypeConverter.stringToType(_tmp_1);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpInReplyToMessageId;
            if (_cursor.isNull(_cursorIndexOfInReplyToMessageId)) {
              _tmpInReplyToMessageId = null;
            } else {
              _tmpInReplyToMessageId = _cursor.getString(_cursorIndexOfInReplyToMessageId);
            }
            final MessageReason _tmpMessageReason;
            _tmpMessageReason = __MessageReason_stringToEnum(_cursor.getString(_cursorIndexOfMessageReason));
            _tmpMessage = new DatabaseMessage(_tmpEntryId,_tmpMessageType,_tmpFormatType,_tmpText,_tmpInReplyToMessageId,_tmpMessageReason);
          }  else  {
            _tmpMessage = null;
          }
          final DatabaseAttachment _tmpAttachmentCollection;
          // Attachment of the reply message itself, found by the reply's entryId.
          final String _tmpKey_5 = _cursor.getString(_cursorIndexOfEntryId);
          _tmpAttachmentCollection = _collectionAttachment.get(_tmpKey_5);
          final ArrayList<DatabaseOptionItem> _tmpOptionItemCollection;
          final String _tmpKey_6 = _cursor.getString(_cursorIndexOfEntryId);
          ArrayList<DatabaseOptionItem> _tmpOptionItemCollection_1 = _collectionOptionItem.get(_tmpKey_6);
          if (_tmpOptionItemCollection_1 == null) {
            _tmpOptionItemCollection_1 = new ArrayList<DatabaseOptionItem>();
          }
          _tmpOptionItemCollection = _tmpOptionItemCollection_1;
          final DatabaseRichLink _tmpRichLinkCollection;
          final String _tmpKey_7 = _cursor.getString(_cursorIndexOfEntryId);
          _tmpRichLinkCollection = _collectionRichLink.get(_tmpKey_7);
          final DatabaseWebView _tmpWebViewCollection;
          final String _tmpKey_8 = _cursor.getString(_cursorIndexOfEntryId);
          _tmpWebViewCollection = _collectionWebView.get(_tmpKey_8);
          // Same construction as in the non-reply message loader.
          _item_1 = new DatabaseMessageWithRelated(_tmpMessage,_tmpAttachmentCollection,_tmpOptionItemCollection,_tmpRichLinkCollection,_tmpWebViewCollection);
          // Stored under the replied-to key, so for two replies to one entry the later row
          // replaces the earlier one.
          _map.put(_tmpKey_4, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads the DatabaseAttachment whose parentEntryId equals each message key; one attachment per
   * key, the last row returned wins, and keys without one keep null.
   */
  private void __fetchRelationshipDatabaseAttachmentAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseAttachment(
      final ArrayMap<String, DatabaseAttachment> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if(_map.size() > 999) {
      final ArrayMap<String, DatabaseAttachment> _tmpInnerMap = new ArrayMap<String, DatabaseAttachment>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseAttachmentAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseAttachment(_tmpInnerMap);
          _map.putAll((Map<String, DatabaseAttachment>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseAttachmentAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseAttachment(_tmpInnerMap);
        _map.putAll((Map<String, DatabaseAttachment>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Five columns, matched on parentEntryId.
    _stringBuilder.append("SELECT `id`,`name`,`mimeType`,`url`,`parentEntryId` FROM `DatabaseAttachment` WHERE `parentEntryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Single pass, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentEntryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfName = 1;
      final int _cursorIndexOfMimeType = 2;
      final int _cursorIndexOfUrl = 3;
      final int _cursorIndexOfParentEntryId = 4;
      // Each matching row overwrites the value for its key.
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final DatabaseAttachment _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpMimeType;
          if (_cursor.isNull(_cursorIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          }
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          final String _tmpParentEntryId;
          if (_cursor.isNull(_cursorIndexOfParentEntryId)) {
            _tmpParentEntryId = null;
          } else {
            _tmpParentEntryId = _cursor.getString(_cursorIndexOfParentEntryId);
          }
          // url stays a plain string here, unlike the web view's url, which is parsed.
          _item_1 = new DatabaseAttachment(_tmpId,_tmpName,_tmpMimeType,_tmpUrl,_tmpParentEntryId);
          // Replaces the null placeholder for this message key.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Appends to each message's list the option items linked through DatabaseOptionItemCrossRef.
   * Chunking passes the caller's own lists, as in the DatabaseEntries loader.
   */
  private void __fetchRelationshipDatabaseOptionItemAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseOptionItem(
      final ArrayMap<String, ArrayList<DatabaseOptionItem>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Chunks of at most 999 keys; the lists are shared, so nothing is copied back.
    if (_map.size() > 999) {
      final ArrayMap<String, ArrayList<DatabaseOptionItem>> _tmpInnerMap = new ArrayMap<String, ArrayList<DatabaseOptionItem>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // valueAt hands the caller's list to the inner map, and the recursive call fills it in
        // place.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseOptionItemAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseOptionItem(_tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipDatabaseOptionItemAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseOptionItem(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The query has no ORDER BY, so items are appended in whatever order SQLite returns them; each
    // item carries its sortId.
    _stringBuilder.append("SELECT `DatabaseOptionItem`.`optionId` AS `optionId`,`DatabaseOptionItem`.`title` AS `title`,`DatabaseOptionItem`.`type` AS `type`,`DatabaseOptionItem`.`sortId` AS `sortId`,_junction.`entryId` FROM `DatabaseOptionItemCrossRef` AS _junction INNER JOIN `DatabaseOptionItem` ON (_junction.`optionId` = `DatabaseOptionItem`.`optionId`) WHERE _junction.`entryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Single pass, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The junction's entryId is the last selected column.
      final int _itemKeyIndex = 4;
      final int _cursorIndexOfOptionId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfType = 2;
      final int _cursorIndexOfSortId = 3;
      while(_cursor.moveToNext()) {
        // Rows whose entryId is not a requested key find no list and are skipped.
        final ArrayList<DatabaseOptionItem> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final DatabaseOptionItem _item_1;
          final String _tmpOptionId;
          if (_cursor.isNull(_cursorIndexOfOptionId)) {
            _tmpOptionId = null;
          } else {
            _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final MessageFormat.FormatType _tmpType;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfType);
          }
          // The type column uses FormatTypeConverter, the same converter as a message's
          // formatType.
          _tmpType = FormatTypeConverter.stringToType(_tmp);
          final int _tmpSortId;
          // sortId is read as a primitive int without a NULL check.
          _tmpSortId = _cursor.getInt(_cursorIndexOfSortId);
          // Constructor order: optionId, title, type, sortId.
          _item_1 = new DatabaseOptionItem(_tmpOptionId,_tmpTitle,_tmpType,_tmpSortId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads the DatabaseRichLink whose parentEntryId equals each message key; the last row returned
   * for a key wins.
   */
  private void __fetchRelationshipDatabaseRichLinkAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseRichLink(
      final ArrayMap<String, DatabaseRichLink> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if(_map.size() > 999) {
      final ArrayMap<String, DatabaseRichLink> _tmpInnerMap = new ArrayMap<String, DatabaseRichLink>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseRichLinkAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseRichLink(_tmpInnerMap);
          _map.putAll((Map<String, DatabaseRichLink>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseRichLinkAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseRichLink(_tmpInnerMap);
        _map.putAll((Map<String, DatabaseRichLink>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Eight columns, matched on parentEntryId.
    _stringBuilder.append("SELECT `imageId`,`title`,`url`,`assetUrl`,`mimeType`,`description`,`name`,`parentEntryId` FROM `DatabaseRichLink` WHERE `parentEntryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Single pass, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentEntryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfImageId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfUrl = 2;
      final int _cursorIndexOfAssetUrl = 3;
      final int _cursorIndexOfMimeType = 4;
      final int _cursorIndexOfDescription = 5;
      final int _cursorIndexOfName = 6;
      final int _cursorIndexOfParentEntryId = 7;
      // Each matching row becomes or replaces its key's rich link.
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final DatabaseRichLink _item_1;
          final String _tmpImageId;
          if (_cursor.isNull(_cursorIndexOfImageId)) {
            _tmpImageId = null;
          } else {
            _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          final String _tmpAssetUrl;
          if (_cursor.isNull(_cursorIndexOfAssetUrl)) {
            _tmpAssetUrl = null;
          } else {
            _tmpAssetUrl = _cursor.getString(_cursorIndexOfAssetUrl);
          }
          final String _tmpMimeType;
          if (_cursor.isNull(_cursorIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpParentEntryId;
          if (_cursor.isNull(_cursorIndexOfParentEntryId)) {
            _tmpParentEntryId = null;
          } else {
            _tmpParentEntryId = _cursor.getString(_cursorIndexOfParentEntryId);
          }
          // Every field is a plain string; no converter is applied.
          _item_1 = new DatabaseRichLink(_tmpImageId,_tmpTitle,_tmpUrl,_tmpAssetUrl,_tmpMimeType,_tmpDescription,_tmpName,_tmpParentEntryId);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads the DatabaseWebView whose parentEntryId equals each message key; the last row returned
   * for a key wins.
   */
  private void __fetchRelationshipDatabaseWebViewAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseWebView(
      final ArrayMap<String, DatabaseWebView> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if(_map.size() > 999) {
      final ArrayMap<String, DatabaseWebView> _tmpInnerMap = new ArrayMap<String, DatabaseWebView>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseWebViewAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseWebView(_tmpInnerMap);
          _map.putAll((Map<String, DatabaseWebView>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseWebViewAscomSalesforceAndroidSmiCoreInternalDataLocalDtoEntryPayloadMessageComponentDatabaseWebView(_tmpInnerMap);
        _map.putAll((Map<String, DatabaseWebView>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Seven columns; parentEntryId sits at position 5, before formattedUrl.
    _stringBuilder.append("SELECT `id`,`title`,`url`,`queryParams`,`pathParams`,`parentEntryId`,`formattedUrl` FROM `DatabaseWebView` WHERE `parentEntryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Single pass, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentEntryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfUrl = 2;
      final int _cursorIndexOfQueryParams = 3;
      final int _cursorIndexOfPathParams = 4;
      final int _cursorIndexOfParentEntryId = 5;
      final int _cursorIndexOfFormattedUrl = 6;
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final DatabaseWebView _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final URL _tmpUrl;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfUrl);
          }
          // url and formattedUrl are turned into URL objects by UrlConverter, with a NULL column
          // passed as null.
          _tmpUrl = UrlConverter.stringToUrl(_tmp);
          final Map<String, String> _tmpQueryParams;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfQueryParams)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfQueryParams);
          }
          // queryParams and pathParams are stored as text and turned back into maps by
          // MapConverter.
          _tmpQueryParams = MapConverter.stringToMap(_tmp_1);
          final Map<String, String> _tmpPathParams;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfPathParams)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfPathParams);
          }
          _tmpPathParams = MapConverter.stringToMap(_tmp_2);
          final String _tmpParentEntryId;
          if (_cursor.isNull(_cursorIndexOfParentEntryId)) {
            _tmpParentEntryId = null;
          } else {
            _tmpParentEntryId = _cursor.getString(_cursorIndexOfParentEntryId);
          }
          final URL _tmpFormattedUrl;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfFormattedUrl)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfFormattedUrl);
          }
          // formattedUrl uses the same converter as url.
          _tmpFormattedUrl = UrlConverter.stringToUrl(_tmp_3);
          // Constructor order: id, title, url, queryParams, pathParams, parentEntryId,
          // formattedUrl.
          _item_1 = new DatabaseWebView(_tmpId,_tmpTitle,_tmpUrl,_tmpQueryParams,_tmpPathParams,_tmpParentEntryId,_tmpFormattedUrl);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills a LongSparseArray keyed by unitId with the participant linked through
   * DatabaseEntriesParticipantCrossRef; unitIds with no link keep null, and the last row returned
   * for a unitId wins.
   */
  private void __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipantByEntry(
      final LongSparseArray<DatabaseParticipant> _map) {
    // No unitIds means no query.
    if (_map.isEmpty()) {
      return;
    }
    // Chunks of at most 999 unitIds, each loaded by a recursive call and copied back with putAll.
    if(_map.size() > 999) {
      final LongSparseArray<DatabaseParticipant> _tmpInnerMap = new LongSparseArray<DatabaseParticipant>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Copies the key with a null value; the recursive call fills in the participant.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipantByEntry(_tmpInnerMap);
          // Writes the chunk's results back over the original unitIds.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDatabaseParticipantAscomSalesforceAndroidSmiCoreInternalDataLocalDtoDatabaseParticipantByEntry(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same participant columns as the entry loader, joined through the unitId cross-reference
    // instead.
    _stringBuilder.append("SELECT `DatabaseParticipant`.`subject` AS `subject`,`DatabaseParticipant`.`isLocal` AS `isLocal`,`DatabaseParticipant`.`app` AS `app`,`DatabaseParticipant`.`role` AS `role`,`DatabaseParticipant`.`context` AS `context`,`DatabaseParticipant`.`displayName` AS `displayName`,_junction.`unitId` FROM `DatabaseEntriesParticipantCrossRef` AS _junction INNER JOIN `DatabaseParticipant` ON (_junction.`subject` = `DatabaseParticipant`.`subject`) WHERE _junction.`unitId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each unitId as a long in the sparse array's key order, which LongSparseArray keeps
    // sorted ascending.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Single pass, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The junction's unitId is the last selected column.
      final int _itemKeyIndex = 6;
      final int _cursorIndexOfSubject = 0;
      final int _cursorIndexOfIsLocal = 1;
      final int _cursorIndexOfApp = 2;
      final int _cursorIndexOfRole = 3;
      final int _cursorIndexOfContext = 4;
      final int _cursorIndexOfDisplayName = 5;
      while(_cursor.moveToNext()) {
        // The unitId at position 6 names the key this row belongs to.
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only requested unitIds are filled; any other row is skipped.
        if (_map.containsKey(_tmpKey)) {
          final DatabaseParticipant _item_1;
          final String _tmpSubject;
          if (_cursor.isNull(_cursorIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
          }
          final boolean _tmpIsLocal;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
          _tmpIsLocal = _tmp != 0;
          final String _tmpApp;
          if (_cursor.isNull(_cursorIndexOfApp)) {
            _tmpApp = null;
          } else {
            _tmpApp = _cursor.getString(_cursorIndexOfApp);
          }
          final String _tmpRole;
          if (_cursor.isNull(_cursorIndexOfRole)) {
            _tmpRole = null;
          } else {
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
          }
          final String _tmpContext;
          if (_cursor.isNull(_cursorIndexOfContext)) {
            _tmpContext = null;
          } else {
            _tmpContext = _cursor.getString(_cursorIndexOfContext);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          _item_1 = new DatabaseParticipant(_tmpSubject,_tmpIsLocal,_tmpApp,_tmpRole,_tmpContext,_tmpDisplayName);
          // Replaces the null placeholder, or an earlier participant for the same unitId.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list: this DAO's converters are called through class-qualified members, so it
   * needs no converter instances.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Defines the app's encrypted Room database: the entity tables and one view it stores, the DAO
 * accessors, and a single shared instance built from a Context. The companion's builder names the
 * database file after the device's application id. It opens the file through a SQLCipher
 * SupportFactory whose passphrase is an HMAC of that id and the device UUID, computed by
 * EncryptionProvider. clear() empties every table but keeps the file and the key. destroy() purges
 * the EncryptionProvider key for the application id and then deletes the database file.
 */
package com.salesforce.android.smi.core.internal.data.local

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.salesforce.android.smi.common.internal.util.SingletonHolder
import com.salesforce.android.smi.core.internal.data.install.Device
import com.salesforce.android.smi.core.internal.data.local.dao.ActiveParticipantDao
import com.salesforce.android.smi.core.internal.data.local.dao.AuthorizationTokenDao
import com.salesforce.android.smi.core.internal.data.local.dao.ClientMenuCrossRefDao
import com.salesforce.android.smi.core.internal.data.local.dao.ClientMenuDao
import com.salesforce.android.smi.core.internal.data.local.dao.ConversationDao
import com.salesforce.android.smi.core.internal.data.local.dao.ConversationEntryDao
import com.salesforce.android.smi.core.internal.data.local.dao.DeploymentDao
import com.salesforce.android.smi.core.internal.data.local.dao.EntriesDao
import com.salesforce.android.smi.core.internal.data.local.dao.MessageDao
import com.salesforce.android.smi.core.internal.data.local.dao.NotificationTokenDao
import com.salesforce.android.smi.core.internal.data.local.dao.ParticipantDao
import com.salesforce.android.smi.core.internal.data.local.dao.PreChatFieldDao
import com.salesforce.android.smi.core.internal.data.local.dao.RoutingResultDao
import com.salesforce.android.smi.core.internal.data.local.dao.RoutingWorkResultDao
import com.salesforce.android.smi.core.internal.data.local.dao.content.component.AttachmentDao
import com.salesforce.android.smi.core.internal.data.local.dao.content.component.OptionItemDao
import com.salesforce.android.smi.core.internal.data.local.dao.content.component.RichLinkDao
import com.salesforce.android.smi.core.internal.data.local.dao.content.component.WebViewDao
import com.salesforce.android.smi.core.internal.data.local.dao.crossReference.ConversationEntryParticipantCrossRefDao
import com.salesforce.android.smi.core.internal.data.local.dao.crossReference.ConversationParticipantCrossRefDao
import com.salesforce.android.smi.core.internal.data.local.dao.crossReference.EntriesCrossRefDao
import com.salesforce.android.smi.core.internal.data.local.dao.crossReference.OptionItemCrossRefDao
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseAuthorizationToken
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversation
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseDeployment
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseNotificationToken
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseParticipant
import com.salesforce.android.smi.core.internal.data.local.dto.DatabasePreChatField
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseClientMenuOptionItemCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseConversationEntryParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseConversationParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseEntriesParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseOptionItemCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseClientMenu
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseEntries
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingResult
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseRoutingWorkResult
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.DatabaseMessage
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseAttachment
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseOptionItem
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseRichLink
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseWebView
import com.salesforce.android.smi.core.internal.data.local.dto.views.DatabaseActiveParticipant
import com.salesforce.android.smi.core.internal.data.local.migration.Migration6to7
import com.salesforce.android.smi.core.internal.data.local.migration.Migrations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SupportFactory

/**
 * Room needs a migration for every version step up to 10. The auto migrations here skip 2→3 and
 * 7→8, so those steps must come from Migrations.allMigrations, added in the builder below. If no
 * path from an installed version exists, fallbackToDestructiveMigration drops and recreates the
 * tables, and stored conversations are lost. Auto migrations also depend on exportSchema being
 * true, so the exported schema JSON for each listed version must be kept.
 */
@Database(
    entities = [
        DatabaseDeployment::class,
        DatabaseParticipant::class,
        DatabaseClientMenu::class,
        DatabaseClientMenuOptionItemCrossRef::class,
        DatabaseConversation::class,
        DatabaseConversationParticipantCrossRef::class,
        DatabaseConversationEntryParticipantCrossRef::class,
        DatabaseEntriesParticipantCrossRef::class,
        DatabaseAuthorizationToken::class,
        DatabaseNotificationToken::class,
        DatabaseConversationEntry::class,
        DatabaseMessage::class,
        DatabaseEntries::class,
        DatabaseRoutingResult::class,
        DatabaseRoutingWorkResult::class,
        DatabaseOptionItem::class,
        DatabaseOptionItemCrossRef::class,
        DatabaseAttachment::class,
        DatabaseRichLink::class,
        DatabaseWebView::class,
        DatabasePreChatField::class,
    ],
    views = [
        DatabaseActiveParticipant::class,
    ],
    version = 10,
    exportSchema = true,
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(from = 3, to = 4),
        AutoMigration(from = 4, to = 5),
        AutoMigration(from = 5, to = 6),
        AutoMigration(from = 6, to = 7, spec = Migration6to7::class),
        AutoMigration(from = 8, to = 9),
        AutoMigration(from = 9, to = 10),
    ],
)
/**
 * Room generates the concrete subclass, and each abstract accessor below is implemented by that
 * generated code. Callers reach the DAOs only through the singleton from the companion.
 */
internal abstract class CoreDatabase : RoomDatabase() {

    abstract fun conversationDao(): ConversationDao
    abstract fun conversationEntryParticipantCrossRefDao(): ConversationEntryParticipantCrossRefDao
    abstract fun conversationParticipantCrossRefDao(): ConversationParticipantCrossRefDao

    abstract fun participantDao(): ParticipantDao
    abstract fun routingDao(): RoutingResultDao
    abstract fun routingWorkDao(): RoutingWorkResultDao

    abstract fun messageDao(): MessageDao
    abstract fun conversationEntryDao(): ConversationEntryDao

    abstract fun entriesDao(): EntriesDao
    abstract fun entriesCrossRefDao(): EntriesCrossRefDao

    abstract fun attachmentDao(): AttachmentDao
    abstract fun richLinkDao(): RichLinkDao
    abstract fun webViewDao(): WebViewDao
    abstract fun optionItemDao(): OptionItemDao
    abstract fun optionItemCrossRefDao(): OptionItemCrossRefDao

    abstract fun clientMenuDao(): ClientMenuDao
    abstract fun clientMenuCrossRefDao(): ClientMenuCrossRefDao

    abstract fun deploymentDao(): DeploymentDao
    abstract fun authDao(): AuthorizationTokenDao
    abstract fun notificationTokenDao(): NotificationTokenDao

    /**
     * This accessor serves DatabaseActiveParticipant, which is declared under views rather than
     * entities.
     */
    abstract fun activeParticipantDao(): ActiveParticipantDao

    abstract fun preChatFieldDao(): PreChatFieldDao

    /**
     * clearAllTables is run on Dispatchers.IO because Room rejects that call on the main thread.
     * Only rows are removed; the schema, the file and the encryption key stay. The block returns
     * this database, so callers can keep using or chaining on the same instance.
     */
    suspend fun clear() = withContext(Dispatchers.IO) {
        clearAllTables()
        this@CoreDatabase
    }

    /**
     * The lambda passed to SingletonHolder builds the instance from the Context it receives.
     * with(CoreDatabase) brings the companion's private device extension and supportFactory into
     * scope. The database file name is deviceApplicationId, so a different application id opens a
     * different file.
     */
    companion object : SingletonHolder<CoreDatabase, Context>({ with(CoreDatabase) {
        // The application context is used so the long-lived singleton holds no Activity or other
        // short-lived Context.
        val appContext = it.applicationContext
        Room.databaseBuilder(
            appContext,
            CoreDatabase::class.java,
            it.device.deviceApplicationId,
        )
            .openHelperFactory(supportFactory(it, it.device))
            .fallbackToDestructiveMigration()
            .addMigrations(*Migrations.allMigrations)
            .build()
    } }) {

        // This is evaluated on every access, and each access calls Device.getInstance with the
        // application context.
        private val Context.device get() = Device.getInstance(applicationContext)

        // The passphrase must come out the same on every launch, or the existing encrypted file
        // cannot be opened. It is derived deterministically from the application id and the UUID,
        // so it is stable only while both values and the EncryptionProvider key are unchanged.
        private fun supportFactory(context: Context, device: Device) =
            SupportFactory(
                computeKeyBytes(
                    context,
                    device.deviceApplicationId,
                    device.deviceUUID,
                ),
            )

        // EncryptionProvider computes an HMAC over the two strings, with the application id passed
        // as key and the UUID as target. The resulting string is converted to bytes with Kotlin's
        // default UTF-8 charset, and those bytes become the SQLCipher passphrase.
        private fun computeKeyBytes(
            context: Context,
            key: String,
            target: String,
        ): ByteArray =
            context.applicationContext
                .run(EncryptionProvider::getInstance)
                .hashStringWithHmac(key, target)
                .toByteArray()

        // The work runs on Dispatchers.IO because both steps touch storage. It is synchronized on
        // the companion so concurrent destroy calls cannot interleave. The key is purged before
        // the file is deleted. The block's value is the Boolean that deleteDatabase returns, which
        // is true only if the file was removed.
        suspend fun destroy(context: Context) = withContext(Dispatchers.IO) {
            synchronized(this) {
                EncryptionProvider.getInstance(context.applicationContext)
                    .purgeKey(context.device.deviceApplicationId)
                // Purge and delete database file
                context.applicationContext.deleteDatabase(context.device.deviceApplicationId)
            }
        }
    }
}

/*
 * Describes a Room auto-migration that drops two columns and renames three tables, and Room
 * generates the schema-change SQL from these annotations.
 */
package com.salesforce.android.smi.core.internal.data.local.migration

import androidx.room.DeleteColumn
import androidx.room.RenameTable
import androidx.room.migration.AutoMigrationSpec

@DeleteColumn.Entries(
    DeleteColumn(
        "DatabaseAuth",
        "developerName",
    ),
    DeleteColumn(
        "DatabaseDeployment",
        "lastEventId",
    ),
)
/**
 * Declaring the renames lets Room carry each table's rows over under its new name instead of
 * treating the old table as deleted.
 */
@RenameTable.Entries(
    RenameTable(
        fromTableName = "DatabaseAuth",
        toTableName = "DatabaseAuthorizationToken",
    ),
    RenameTable(
        fromTableName = "DatabaseDevice",
        toTableName = "DatabaseNotificationToken",
    ),
    RenameTable(
        fromTableName = "DatabaseEntriesCrossRef",
        toTableName = "DatabaseEntriesParticipantCrossRef",
    ),
)
internal class Migration6to7 : AutoMigrationSpec

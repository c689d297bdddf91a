/*
 * Holds a repository and one FileAsset, and on invoke asks the repository's file repository to
 * read that asset, discarding any returned value.
 */
package com.salesforce.android.smi.core.internal.data.repository

import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.attachment.FileAsset

/**
 * This is to read the [FileAsset]
 */
internal class ReadFileAction(
    private val repository: ConversationEntryRepository,
    private val asset: FileAsset,
) {
    suspend operator fun invoke() {
        repository.fileRepository.read(asset)
    }
}

/*
 * Broadcasts events to collectors through a read-only shared flow, replaying the latest ones to
 * new subscribers.
 */
package com.salesforce.android.smi.core.internal.util

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal abstract class AbstractEventFlow<T>(replay: Int = 1, bufferOverflow: BufferOverflow = BufferOverflow.DROP_OLDEST) {

    private val mutableFlow: MutableSharedFlow<T> = MutableSharedFlow(replay = replay, extraBufferCapacity = 0, onBufferOverflow = bufferOverflow)
    val flow: SharedFlow<T> = mutableFlow.asSharedFlow()

    /**
     * Non-suspending; returns false when no buffer room remains and overflow is SUSPEND.
     */
    fun sendEvent(event: T) = mutableFlow.tryEmit(event)
}

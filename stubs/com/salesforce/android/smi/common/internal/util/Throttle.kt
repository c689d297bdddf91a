// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.common.internal.util

import com.salesforce.android.smi.common.api.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs [block] with the latest input once no new input has come for [waitMs] (debounce). */
class Throttle<I, O> private constructor(private val waitMs: Long, private val block: suspend (I) -> Result<O>) {
    private var job: Job? = null

    fun launch(scope: CoroutineScope, input: I) {
        job?.cancel()
        job = scope.launch {
            delay(waitMs)
            block(input)
        }
    }

    object Factory {
        fun <I, O> debounce(waitMs: Long, block: suspend (I) -> Result<O>): Throttle<I, O> = Throttle(waitMs, block)
    }
}

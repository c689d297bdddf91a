/*
 * Shared list-conversion helpers: each applies a per-item function in input order into a list
 * presized to the input's size.
 */
package com.salesforce.android.smi.core.internal.data.mapper

internal fun <I, O> mapList(input: List<I>, mapSingle: (I) -> O): List<O> {
    val list = ArrayList<O>(input.size)
    input.forEach {
        list.add(mapSingle(it))
    }
    return list
}

internal fun <I, O> mapListIndexed(input: List<I>, mapSingle: (I, Int) -> O): List<O> {
    val list = ArrayList<O>(input.size)
    input.forEachIndexed { index, inputItem ->
        list.add(mapSingle(inputItem, index))
    }
    return list
}

internal fun <I, O> mapNullInputList(input: List<I>?, mapSingle: (I) -> O): List<O> {
    // A null input yields an empty list, never null.
    return if (input != null) {
        mapList(input, mapSingle)
    } else {
        emptyList()
    }
}

internal fun <I, O> mapNullOutputList(input: List<I>, mapSingle: (I) -> O): List<O>? {
    // This is the reverse convention: an empty input yields null rather than an empty list.
    return if (input.isNotEmpty()) {
        mapList(input, mapSingle)
    } else {
        null
    }
}

package com.zalsanex.zalsanex.helpers

/**
 * getItem receives the index being filled. The result is an unchanged copy if the list already has
 * length items.
 */
inline fun <reified T> List<T>.fill(length: Int, getItem: (Int) -> T): List<T> {
    val newList = toMutableList()
    while (newList.size < length) {
        newList.add(getItem(newList.size))
    }

    return newList
}

fun <T> List<T>.move(from: Int, to: Int): List<T> {
    val newList = this.toMutableList()
    // to is applied after removal. For example, [a,b,c].move(0, 2) gives [b,c,a].
    newList.add(to, newList.removeAt(from))
    return newList
}

/** Returns `true` if the collection has at least two elements. */
val <T> Collection<T>.hasMultipleItems
    get() = size > 1

/** Returns `true` if the collection has exactly one element. */
val <T> Collection<T>.hasSingleItem
    get() = size == 1

/**
 * Only the first item matching predicate is transformed; later matches are left as they are.
 */
inline fun <T> List<T>.updateFirst(predicate: (T) -> Boolean, transform: (T) -> T): List<T> =
    updateFirstIndexed({ _, item -> predicate(item) }) { _, item -> transform(item) }.second

/**
 * Only the first match is transformed, and later items are copied unchecked. The returned index is
 * -1 when nothing matched.
 */
inline fun <T> List<T>.updateFirstIndexed(predicate: (Int, T) -> Boolean, transform: (Int, T) -> T): Pair<Int, List<T>> =
    fold(-1 to mutableListOf<T>()) { (index, newList), item ->
        if (index < 0 && predicate(newList.size, item)) {
            val transformedItem = transform(newList.size, item)
            newList.add(transformedItem)
            newList.size - 1 to newList
        } else {
            newList.add(item)
            index to newList
        }
    }.let { (index, newList) ->
        index to newList.toList()
    }

/** Inserts the result of [element] before every [interval]-th item, optionally skipping index 0. */
fun <T> List<T>.insertEvery(
    interval: Int,
    includeFirst: Boolean = true,
    element: (Int) -> T?
): List<T> = asSequence().flatMapIndexed { index, item ->
    sequenceOf(
        if ((includeFirst || index != 0) && index % interval == 0) element(index) else null,
        item
    ).filterNotNull()
}.toList()

package com.zalsanex.zalsanex.ui.fragments.member

/**
 * The identifier embeds itemID, so two values with the same itemID count as duplicates and only
 * the first is kept by the loader.
 */
data class ModelItemValue<Q>(
        val itemID: String,
        val value: Q,
        override val identifier: String = "ModelItemValue - $itemID",
        override val listIdentifier: Long = identifier.hashCode().toLong()
) : ModelItem<Q>() {
    /** Callers that number their rows pass the running position; it plays no part in identity. */
    constructor(itemID: String, value: Q, position: Int) : this(itemID, value)
}

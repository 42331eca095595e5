/*
 * Loading item with a fixed default identifier, so every default instance shares the same
 * listIdentifier.
 */
package com.zalsanex.zalsanex.ui.fragments.member

data class ModelItemLoading<Q>(override val identifier: String = "ModelItemLoading",
                               override val listIdentifier: Long = identifier.hashCode().toLong()): ModelItem<Q>()

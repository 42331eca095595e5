/*
 * List item for an ad slot; its identifier and list id derive from adCount.
 */
package com.zalsanex.zalsanex.ui.fragments.member

data class ModelItemAd<Q>(val adCount: Int,
                          override val identifier: String = "ModelItemAd - $adCount",
                          override val listIdentifier: Long = identifier.hashCode().toLong()): ModelItem<Q>()

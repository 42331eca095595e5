/*
 * List item wrapping any custom value; identifier comes from the integer id, and listIdentifier
 * from that identifier's hash.
 */
package com.zalsanex.zalsanex.ui.fragments.member

data class ModelItemCustom<Q, T>(val customItem: T,
                                 val id: Int,
                                 override val identifier: String = "ModelItemCustom - $id",
                                 override val listIdentifier: Long = identifier.hashCode().toLong()): ModelItem<Q>()

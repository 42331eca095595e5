/*
 * List button item; its identifier is built from id, and its listIdentifier from that identifier's
 * hash code.
 */
package com.zalsanex.zalsanex.ui.fragments.member

data class ModelItemButton<Q>(val title: String,
                              val id: String,
                              override val identifier: String = "ModelItemButton - $id",
                              override val listIdentifier: Long = identifier.hashCode().toLong()): ModelItem<Q>()

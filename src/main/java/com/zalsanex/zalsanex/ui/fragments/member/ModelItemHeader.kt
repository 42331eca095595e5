/*
 * Header item holding a text value; identifier comes from id, and listIdentifier is the
 * identifier's hash code widened to Long.
 */
package com.zalsanex.zalsanex.ui.fragments.member

data class ModelItemHeader<Q>(val value: String,
                              val id: String,
                              override val identifier: String = "ModelItemHeader - $id",
                              override val listIdentifier: Long = identifier.hashCode().toLong()): ModelItem<Q>()

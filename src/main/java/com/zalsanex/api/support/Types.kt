package com.zalsanex.api.support

/**
 * Lets code in this package write Serializable for java.io.Serializable.
 */
typealias Serializable = java.io.Serializable

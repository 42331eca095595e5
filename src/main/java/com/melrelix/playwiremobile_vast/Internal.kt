package com.melrelix.playwiremobile_vast

/**
 * Marks members meant for the SDK's own use only; it has no effect at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CONSTRUCTOR, AnnotationTarget.FUNCTION)
internal annotation class Internal

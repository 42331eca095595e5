/*
 * App-level config values, all nullable; categories compares by array reference in equals.
 */
package com.melrelix.playwiremobile.config

data class PMConfigApp(
    val storeUrl: String?,
    val childProtection: Boolean?,
    val publisherUrl: String?,
    val categories: Array<String>?)

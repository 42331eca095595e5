/*
 * Config root with every part nullable; the units array compares by reference in the generated
 * equals.
 */
package com.melrelix.playwiremobile.config

data class PMConfig(
    val app: PMConfigApp?,
    val networks: Map<String, PMConfigNetwork>?,
    val units: Array<PMConfigUnit>?
)

/*
 * Describes one named network of a unit, with optional vast and vastGam settings; the shared mock
 * instance has neither.
 */
package com.melrelix.playwiremobile.config

data class PMConfigUnitNetwork (
    val name: String,
    val vast: PMConfigUnitNetworkVast?,
    val vastGam: PMConfigUnitNetworkVastGam?
) {
    companion object Default {
        val mock = PMConfigUnitNetwork(
            name = "mock",
            vast = null,
            vastGam = null
        )
    }
}

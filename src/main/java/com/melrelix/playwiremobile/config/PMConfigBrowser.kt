/*
 * Returns the first unit with a matching name from the global config, or null if config, units or
 * a match is missing.
 */
package com.melrelix.playwiremobile.config

import com.melrelix.playwiremobile.PlaywireMobileAds

object PMConfigBrowser {
    internal fun unitWithName(name: String): PMConfigUnit? {
        val units = PlaywireMobileAds.config?.units
        if (units != null) for (unit in units)
            if (unit.name == name) return unit
        return null
    }
}

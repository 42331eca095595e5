/*
 * Names the refresh modes, each with the lowercase string that createAdUnitRefresh compares
 * exactly against the "type" key.
 */
package com.melrelix.playwiresdk.config

internal enum class PWRampConfigAdUnitRefreshType {
    No {
        override fun refreshType(): String = "no"
    },
    Auto {
        override fun refreshType(): String = "auto"
    },
    Manual {
        override fun refreshType(): String = "manual"
    },
    Hybrid {
        override fun refreshType(): String = "hybrid"
    },
    ;

    internal abstract fun refreshType(): String
}

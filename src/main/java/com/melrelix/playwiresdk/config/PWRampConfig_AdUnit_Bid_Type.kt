/*
 * Bidder kinds a Ramp bid can name, each giving its bid type string.
 */
package com.melrelix.playwiresdk.config

enum class PWRampConfig_AdUnit_Bid_Type {
    Amazon {
        override fun bidType(): String {
            return "amazon"
        }
    };

    internal abstract fun bidType(): String
}

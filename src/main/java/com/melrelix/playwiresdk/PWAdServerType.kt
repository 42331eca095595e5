package com.melrelix.playwiresdk

/**
 * The types of ad servers.
 */
enum class PWAdServerType() {
    /** Amazon ad server. */
    Amazon
}

package com.melrelix.playwiresdk

/**
 * The available types of mediation bid strategies.
 */
enum class PWAdBidStrategyType() {
    /**
     * Priority is the only strategy defined.
     */
    Priority
}

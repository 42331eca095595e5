/*
 * Holds a unit's refresh timings and count limits, and fills any missing value from fixed defaults
 * in Refresh.
 */
package com.melrelix.playwiremobile.config

class PMConfigUnitRefresh (
    val autoTime: Int,
    val autoMaxCount: Int,
    val manualTime: Int,
    val manualMaxCount: Int,
    val frequencyCap: Int
) {
    /**
     * Replaces each null argument with its matching default. For example, autoTime = null becomes
     * 30, and the other given values are kept.
     */
    constructor(
        autoTime: Int?,
        autoMaxCount: Int?,
        manualTime: Int?,
        manualMaxCount: Int?,
        frequencyCap: Int?
    ) : this (
        autoTime ?: Refresh.AutoTimeDefault,
        autoMaxCount ?: Refresh.AutoMaxCountDefault,
        manualTime ?: Refresh.ManualTimeDefault,
        manualMaxCount ?: Refresh.ManualMaxCountDefault,
        frequencyCap ?: Refresh.FrequencyCapDefault
    )

    object Refresh {
        // All arguments here are non-null Int, so the primary constructor is the more specific
        // match and is the one called.
        val default = PMConfigUnitRefresh(
            autoTime = AutoTimeDefault,
            autoMaxCount = AutoMaxCountDefault,
            manualTime = ManualTimeDefault,
            manualMaxCount = ManualMaxCountDefault,
            frequencyCap = FrequencyCapDefault
        )

        // Every default is 30, except the frequency cap, whose default is 0.
        const val AutoTimeDefault = 30
        const val AutoMaxCountDefault = 30
        const val ManualTimeDefault = 30
        const val ManualMaxCountDefault = 30
        const val FrequencyCapDefault = 0
    }
}

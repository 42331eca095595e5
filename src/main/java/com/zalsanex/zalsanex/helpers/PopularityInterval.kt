/*
 * Lists four internal intervals, ordered from one week up to all time.
 */
package com.zalsanex.zalsanex.helpers

internal enum class PopularityInterval {
    ThisWeek,
    ThisMonth,
    ThisYear,
    AllTime;
}

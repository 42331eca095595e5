/*
 * Callback for tapping a film statistic: people, reviews or lists.
 */
package com.zalsanex.zalsanex.ui.interaction

interface FilmStatisticsListener : ZalsanexListener {
    fun filmStatisticTapped(filmStatistic: FilmStatistic)


    enum class FilmStatistic {
        People,
        Reviews,
        Lists
    }
}

/*
 * Pairs each availability section with the string resource used as its header, and the sealed
 * subclasses differ only in which resource they pass.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.ProductionAvailability
import com.zalsanex.zalsanex.R

/**
 * headerText is an Android string resource ID to be resolved into text, not the text itself.
 */
sealed class FilmAvailabilityType(
    val availabilities: List<ProductionAvailability>,
    val headerText: Int,
) {
    class Cinema(list: List<ProductionAvailability>) : FilmAvailabilityType(
        list,
        R.string.availability_cinema,
    )

    class Stream(list: List<ProductionAvailability>) : FilmAvailabilityType(
        list,
        R.string.availability_stream,
    )

    class Rent(list: List<ProductionAvailability>) : FilmAvailabilityType(
        list,
        R.string.availability_rent,
    )

    class Buy(list: List<ProductionAvailability>) : FilmAvailabilityType(
        list,
        R.string.availability_buy,
    )

    class BuyOrRent(list: List<ProductionAvailability>) : FilmAvailabilityType(
        list,
        R.string.availability_buy_or_rent,
    )
}

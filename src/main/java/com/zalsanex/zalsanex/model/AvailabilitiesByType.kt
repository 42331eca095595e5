/*
 * Sorts production availabilities into cinema, stream, rent and buy groups by their type values,
 * then wraps each group in its FilmAvailabilityType so callers read one ordered list of sections.
 * An availability carrying several types lands in several groups.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.ProductionAvailability

class AvailabilitiesByType(availabilities: List<ProductionAvailability>) {
    private val cinema: FilmAvailabilityType.Cinema
    private val stream: FilmAvailabilityType.Stream
    private val rent: FilmAvailabilityType.Rent
    private val buy: FilmAvailabilityType.Buy
    private val buyOrRent: FilmAvailabilityType.BuyOrRent

    init {
        val cinemaList = mutableListOf<ProductionAvailability>()
        val streamList = mutableListOf<ProductionAvailability>()
        val rentList = mutableListOf<ProductionAvailability>()
        val buyList = mutableListOf<ProductionAvailability>()

        // Type values other than these four are dropped, and each group keeps the input order.
        availabilities.forEach { availability ->
            availability.types.forEach { type ->
                when (type.value) {
                    "cinema" -> cinemaList.add(availability)
                    "stream" -> streamList.add(availability)
                    "rent" -> rentList.add(availability)
                    "buy" -> buyList.add(availability)
                }
            }
        }

        cinema = FilmAvailabilityType.Cinema(cinemaList)
        stream = FilmAvailabilityType.Stream(streamList)

        // Identical rent and buy lists are shown as a single combined section.
        if (rentList == buyList) {
            // List equality compares elements in order, so two empty lists also count as identical
            // and yield an empty combined section.
            rent = FilmAvailabilityType.Rent(emptyList())
            buy = FilmAvailabilityType.Buy(emptyList())
            buyOrRent = FilmAvailabilityType.BuyOrRent(buyList)
        } else {
            rent = FilmAvailabilityType.Rent(rentList)
            buy = FilmAvailabilityType.Buy(buyList)
            buyOrRent = FilmAvailabilityType.BuyOrRent(emptyList())
        }
    }

    /**
     * Always five entries in this fixed order, and a section with no availabilities stays in as an
     * empty list.
     */
    val availabilities: List<FilmAvailabilityType>
        get() = listOf(cinema, stream, rent, buy, buyOrRent)
}

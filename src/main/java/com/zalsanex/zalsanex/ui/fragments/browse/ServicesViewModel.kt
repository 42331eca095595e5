/*
 * Holds a service filter screen's selections as an immutable FilterServiceData inside a StateFlow,
 * and converts them to and from a RequestService. UI taps go through toggleItem, which sends each
 * item to the toggle method for its subtype. Each toggle returns a new FilterServiceData with
 * conflicting options cleared, and each ends with updateAnyIfRequired. loadFilterServiceData fills
 * the availability and service lists. updateViewFromRequest marks items from request, and
 * updateRequestFromView writes the current selections back into it.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import androidx.lifecycle.ViewModel
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.model.getsProFeatures
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.filters.service.AvailabilityItem
import com.zalsanex.zalsanex.ui.fragments.filters.service.FilterServiceItem
import com.zalsanex.zalsanex.ui.fragments.filters.service.GeneralItem
import com.zalsanex.zalsanex.ui.fragments.filters.service.ScopeItem
import com.zalsanex.zalsanex.ui.fragments.filters.service.ServiceItem
import com.zalsanex.zalsanex.ui.item.GeneralOption
import com.zalsanex.zalsanex.ui.item.ScopeOption
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ServicesViewModel : ViewModel() {
    // Service filters
    lateinit var request: RequestService

    companion object {
        // Pro members also get the "films not on any service" option
        private fun defaultGeneralItems(): List<GeneralItem> {
            // Read each time a FilterServiceData is built with default generalItems, so the option
            // list reflects the member at that moment; with no current member only Any is offered.
            val memberStatus = CurrentMemberManager.currentMember?.memberStatus
            return if (memberStatus != null && memberStatus.getsProFeatures()) {
                listOf(
                    GeneralItem(GeneralOption.ANY, selected = true),
                    GeneralItem(GeneralOption.FILMS_NOT_ON_ANY_SERVICE, selected = false)
                )
            } else {
                listOf(GeneralItem(GeneralOption.ANY, selected = true))
            }
        }
    }

    /**
     * Every toggle returns a new copy instead of mutating. Equality is by value, so the StateFlow
     * emits only when some selection actually differs.
     */
    data class FilterServiceData(
        val generalItems: List<GeneralItem> = defaultGeneralItems(),
        val scopeItems: List<ScopeItem> = listOf(
            ScopeItem(ScopeOption.INCLUDE_FILMS_YOU_OWN, false),
            ScopeItem(ScopeOption.EXCLUDE_MATCHING_FILMS, false),
        ),
        val availabilityItems: List<AvailabilityItem> = emptyList(),
        val serviceItems: List<ServiceItem> = emptyList(),
    ) {

        /**
         * Any acts like a radio button: tapping it selects Any and clears the other general option
         * and every scope item. Tapping Films not on any service flips that option, clears Any and
         * keeps only Include films you own in scope. Both paths clear all availability and service
         * items. Example: Films-not on and nothing else selected, tap it again: everything is
         * cleared, then updateAnyIfRequired re-selects Any.
         */
        fun toggleGeneralItem(item: GeneralItem): FilterServiceData {
            // This when is used as a value and has no else, so a new GeneralOption needs a branch
            // here before the code compiles.
            val updatedGeneralItems: List<GeneralItem> = when (item.option) {
                GeneralOption.ANY -> generalItems.map {
                    if (it.option == GeneralOption.ANY) {
                        it.copy(selected = true)
                    } else {
                        it.copy(selected = false)
                    }
                }

                GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> generalItems.map {
                    if (it.option == GeneralOption.FILMS_NOT_ON_ANY_SERVICE) {
                        it.copy(selected = !it.selected)
                    } else {
                        it.copy(selected = false)
                    }
                }
            }
            val updatedScopeItems = when (item.option) {
                GeneralOption.ANY -> scopeItems.map { it.copy(selected = false) }
                // Include films you own survives, so it can be combined with Films not on any
                // service; Exclude matching films is cleared.
                GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> scopeItems.map {
                    if (it.option != ScopeOption.INCLUDE_FILMS_YOU_OWN) {
                        it.copy(selected = false)
                    } else {
                        it
                    }
                }
            }
            val updatedAvailabilityItems = availabilityItems.map { it.copy(selected = false) }
            val updatedServiceItems = serviceItems.map { it.copy(selected = false) }
            return copy(
                generalItems = updatedGeneralItems,
                scopeItems = updatedScopeItems,
                availabilityItems = updatedAvailabilityItems,
                serviceItems = updatedServiceItems,
            ).updateAnyIfRequired()
        }

        /**
         * Include films you own clears every general item except Films not on any service; Exclude
         * matching films clears all general items. The tapped scope item is then flipped, matched
         * by id.
         */
        fun toggleScopeItem(item: ScopeItem): FilterServiceData {
            val updatedGeneralItems: List<GeneralItem> = when (item.option) {
                ScopeOption.INCLUDE_FILMS_YOU_OWN ->
                    generalItems.map {
                        if (it.option != GeneralOption.FILMS_NOT_ON_ANY_SERVICE) {
                            it.copy(selected = false)
                        } else {
                            it
                        }
                    }

                ScopeOption.EXCLUDE_MATCHING_FILMS -> generalItems.map { it.copy(selected = false) }
            }
            val updatedScopeItems = scopeItems.map {
                if (it.id == item.id) {
                    it.copy(selected = !it.selected)
                } else {
                    it
                }
            }
            // An already chosen service is kept as is, whatever scope item was tapped.
            if (serviceItems.firstOrNull { it.selected } != null) {
                return copy(
                    generalItems = updatedGeneralItems,
                    scopeItems = updatedScopeItems,
                    serviceItems = serviceItems
                ).updateAnyIfRequired()
            }

            // With no service selected, toggling Exclude matching films, on or off, selects the
            // service item whose id equals anyFavServiceId. If no loaded service has that id,
            // nothing is selected.
            val updatedServiceItems = if (item.option == ScopeOption.EXCLUDE_MATCHING_FILMS) {
                serviceItems.map {
                    if (it.service.id == anyFavServiceId) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                }
            } else {
                serviceItems
            }
            return copy(
                generalItems = updatedGeneralItems,
                scopeItems = updatedScopeItems,
                serviceItems = updatedServiceItems
            ).updateAnyIfRequired()
        }

        /**
         * Clears all general items and flips the tapped availability item by id; scope items are
         * left alone. As in toggleScopeItem, a service that is already selected is kept, and
         * otherwise the anyFavServiceId entry is selected.
         */
        fun toggleAvailabilityItem(item: AvailabilityItem): FilterServiceData {
            val updatedGeneralItems: List<GeneralItem> = generalItems.map { it.copy(selected = false) }
            val updatedAvailabilityItems = availabilityItems.map {
                if (it.id == item.id) {
                    it.copy(selected = !it.selected)
                } else {
                    it
                }
            }
            if (serviceItems.firstOrNull { it.selected } != null) {
                return copy(
                    generalItems = updatedGeneralItems,
                    availabilityItems = updatedAvailabilityItems,
                    serviceItems = serviceItems
                ).updateAnyIfRequired()
            }

            val updatedServiceItems = serviceItems.map {
                if (it.service.id == anyFavServiceId) {
                    it.copy(selected = true)
                } else {
                    it
                }
            }
            return copy(
                generalItems = updatedGeneralItems,
                availabilityItems = updatedAvailabilityItems,
                serviceItems = updatedServiceItems
            ).updateAnyIfRequired()
        }

        /**
         * At most one service stays selected, because every other item is cleared. The tapped item
         * flips only when Exclude matching films is off and no availability item is selected;
         * otherwise it is forced to selected. Example: Exclude on and service A selected, tap A: A
         * stays selected. The first call requires scopeItems to contain Exclude matching films,
         * which the default list does.
         */
        fun toggleServiceItem(item: ServiceItem): FilterServiceData {
            val updatedGeneralItems: List<GeneralItem> = generalItems.map {
                it.copy(selected = false)
            }
            val updatedServiceItems = serviceItems.map {
                val excludeMatchingFilms = scopeItems.first { it.option == ScopeOption.EXCLUDE_MATCHING_FILMS }
                val oneAvailabilityItemSelected = availabilityItems.firstOrNull { it.selected } != null
                if (it.id == item.id) {
                    it.copy(selected = excludeMatchingFilms.selected ||
                            oneAvailabilityItemSelected ||
                            !it.selected)
                } else {
                    it.copy(selected = false)
                }
            }

            return copy(generalItems = updatedGeneralItems, serviceItems = updatedServiceItems).updateAnyIfRequired()
        }

        /**
         * The Elvis chain looks for any selected item in general, scope, availability and service
         * order. The trailing return exits this function with a copy that has Any selected. When
         * something is already selected, the instance is returned unchanged.
         */
        private fun FilterServiceData.updateAnyIfRequired(): FilterServiceData {
            val oneSelectedIndicator = generalItems.firstOrNull { it.selected }
                ?: scopeItems.firstOrNull { it.selected }
                ?: availabilityItems.firstOrNull { it.selected }
                ?: serviceItems.firstOrNull { it.selected }
                ?: return copy(
                    generalItems = generalItems.map {
                        if (it.option == GeneralOption.ANY) {
                            it.copy(selected = true)
                        } else {
                            it
                        }
                    }
                )
            return this
        }

        /**
         * Compared with Service.id to pick one entry from the loaded service list.
         */
        private val anyFavServiceId = "my-services-all"
    }

    data class FilterServiceUIState(
        val filterServiceData: FilterServiceData = FilterServiceData()
    )
    /**
     * Only this class writes the state; observers get the read-only uiState.
     */
    private val _uiState = MutableStateFlow(FilterServiceUIState())
    val uiState = _uiState.asStateFlow()

    /**
     * update applies the toggle atomically and may re-run the lambda under contention. That is
     * harmless because each toggle method builds a new object without side effects. Other
     * FilterServiceItem subtypes leave the state unchanged.
     */
    fun toggleItem(item: FilterServiceItem) {
        _uiState.update {
            when (item) {
                is GeneralItem -> it.copy(
                    filterServiceData = it.filterServiceData.toggleGeneralItem(item)
                )

                is ScopeItem -> it.copy(
                    filterServiceData = it.filterServiceData.toggleScopeItem(item)
                )

                is AvailabilityItem -> it.copy(
                    filterServiceData = it.filterServiceData.toggleAvailabilityItem(item)
                )

                is ServiceItem -> it.copy(
                    filterServiceData = it.filterServiceData.toggleServiceItem(item)
                )

                else -> it
            }
        }
    }

    fun updateRequestFromView() {
        // All six request fields are reset first, so options deselected in the view do not linger
        // in the request. exclusive is only ever reset to null here.
        _uiState.value.filterServiceData.apply {
            with(request) {
                service = null
                availabilityType = null
                exclusive = null
                unavailable = null
                includeOwned = null
                negate = null

                generalItems.forEach { item ->
                    when (item.option) {
                        // Any is the absence of any search terms
                        GeneralOption.ANY -> {
                            if (item.selected) {
                                // forEach is inline, so this return leaves updateRequestFromView
                                // entirely. With Any selected, the request stays fully cleared.
                                return
                            }
                        }

                        GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> {
                            // false becomes null, so unselected options are left out of the
                            // request instead of being sent as false.
                            unavailable = item.selected.toNullIfFalse()
                        }
                    }
                }
                scopeItems.forEach { item ->
                    when (item.option) {
                        ScopeOption.INCLUDE_FILMS_YOU_OWN -> {
                            includeOwned = item.selected.toNullIfFalse()
                        }

                        ScopeOption.EXCLUDE_MATCHING_FILMS -> {
                            negate = item.selected.toNullIfFalse()
                        }
                    }
                }

                // mapNotNull drops items whose type is null. With nothing selected this yields an
                // empty list, not null.
                availabilityType = availabilityItems.filter { it.selected }
                    .mapNotNull { it.type }


                // Only the first selected service is used; toggleServiceItem keeps at most one
                // selected.
                service = serviceItems.firstOrNull { it.selected }?.service
            }
        }
    }

    /**
     * Returns true unchanged, and null for false.
     */
    private fun Boolean.toNullIfFalse(): Boolean? {
        return if (this) this else null
    }

    /**
     * Applies each non-null request field by setting matching items to selected; it never
     * deselects anything. Service and availability matching uses the loaded lists, so
     * loadFilterServiceData must run first or those fields have no effect. Any non-null
     * unavailable, includeOwned or negate value selects its option; updateRequestFromView writes
     * only true or null.
     */
    fun updateViewFromRequest() {
        _uiState.update {
            var uiState = it
            request.service?.also { service ->
                uiState = uiState.copy(
                    filterServiceData = uiState.filterServiceData.copy(
                        serviceItems = uiState.filterServiceData.serviceItems.map {
                            if (it.service.id == service.id) {
                                it.copy(selected = true)
                            } else {
                                it
                            }
                        }
                    )
                )
            }
            request.availabilityType?.also { availabilityType ->
                uiState = uiState.copy(
                    filterServiceData = uiState.filterServiceData.copy(
                        availabilityItems = uiState.filterServiceData.availabilityItems.map {
                            if (availabilityType.contains(it.type)) {
                                it.copy(selected = true)
                            } else {
                                it
                            }
                        }
                    )
                )
            }
            request.unavailable?.also { unavailable ->
                uiState = uiState.copy(
                    filterServiceData = uiState.filterServiceData.copy(
                        generalItems = uiState.filterServiceData.generalItems.map {
                            if (it.option == GeneralOption.FILMS_NOT_ON_ANY_SERVICE) {
                                it.copy(selected = true)
                            } else {
                                it
                            }
                        }
                    )
                )
            }
            request.includeOwned?.also { includeOwned ->
                uiState = uiState.copy(
                    filterServiceData = uiState.filterServiceData.copy(
                        scopeItems = uiState.filterServiceData.scopeItems.map {
                            if (it.option == ScopeOption.INCLUDE_FILMS_YOU_OWN) {
                                it.copy(selected = true)
                            } else {
                                it
                            }
                        }
                    )
                )
            }
            request.negate?.also { negate ->
                uiState = uiState.copy(
                    filterServiceData = uiState.filterServiceData.copy(
                        scopeItems = uiState.filterServiceData.scopeItems.map {
                            if (it.option == ScopeOption.EXCLUDE_MATCHING_FILMS) {
                                it.copy(selected = true)
                            } else {
                                it
                            }
                        }
                    )
                )
            }

            // An empty availabilityType list counts as no filter, like null. Example: service X
            // set and negate true gives X's item and Exclude matching films selected, and Any
            // deselected.
            val anyIsSelected = request.service == null
                    && request.availabilityType.isNullOrEmpty()
                    && request.exclusive == null
                    && request.unavailable == null
                    && request.includeOwned == null
                    && request.negate == null
            // Any is set explicitly either way, so a default Any selection is cleared when the
            // request carries a filter.
            uiState.copy(
                filterServiceData = uiState.filterServiceData.copy(
                    generalItems = uiState.filterServiceData.generalItems.map {
                        if (it.option == GeneralOption.ANY) {
                            it.copy(selected = anyIsSelected)
                        } else {
                            it
                        }
                    }
                )
            )
        }
    }

    /**
     * Replaces both lists with fresh, unselected items, so earlier availability and service
     * selections are lost; general and scope items keep their state.
     */
    fun loadFilterServiceData(availabilityTypes: List<AvailabilityType>, services: List<Service>) {
        _uiState.update {
            it.copy(
                filterServiceData = it.filterServiceData.copy(
                    availabilityItems = availabilityTypes.map {
                        AvailabilityItem(it, false)
                    },
                    serviceItems = services.map { ServiceItem(it, false) }
                )
            )
        }
    }
}

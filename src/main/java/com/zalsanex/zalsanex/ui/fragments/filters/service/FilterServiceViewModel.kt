/*
 * Holds the selection state of a service filter screen as an immutable FilterServiceData inside a
 * StateFlow, and converts it to and from a shared RequestService. Each tap goes through
 * toggleItem, which picks the matching toggle function; that function rebuilds all four row
 * groups, clears the groups that conflict with the tap, and falls back to ANY when nothing is left
 * selected. updateViewFromRequest marks rows from the request, and updateRequestFromView writes
 * the rows back into it. request must be assigned before either runs. loadFilterServiceData
 * replaces the availability and service rows with unselected ones, so it has to run before
 * updateViewFromRequest or the restored selections are lost.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

import androidx.lifecycle.ViewModel
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.getsProFeatures
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.item.GeneralOption
import com.zalsanex.zalsanex.ui.item.ScopeOption
import com.zalsanex.zalsanex.ui.item.ServiceRow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FilterServiceViewModel : ViewModel() {

    data class FilterServiceUIState(
        val filterServiceData: FilterServiceData = FilterServiceData(),
    )

    /**
     * Every toggle returns a new copy and never mutates this one. Both scope rows start
     * unselected, and the availability and service lists stay empty until loadFilterServiceData
     * fills them.
     */
    data class FilterServiceData(
        val generalItems: List<ServiceRow.GeneralItem> = defaultGeneralItems(),
        val scopeItems: List<ServiceRow.ScopeItem> =
            listOf(
                ServiceRow.ScopeItem(ScopeOption.INCLUDE_FILMS_YOU_OWN, false),
                ServiceRow.ScopeItem(ScopeOption.EXCLUDE_MATCHING_FILMS, false),
            ),
        val availabilityItems: List<ServiceRow.AvailabilityItem> = emptyList(),
        val serviceItems: List<ServiceRow.ServiceItem> = emptyList(),
    ) {
        // Falls back to selecting ANY when nothing at all is selected.
        private fun updateAnyIfRequired(data: FilterServiceData): FilterServiceData {
            // Only the argument is read, not the receiver; callers pass the same object as both.
            // All four groups are checked, so a single selected row anywhere leaves the data
            // unchanged.
            val anySelectedGeneral = data.generalItems.any { it.selected }
            val anySelectedScope = data.scopeItems.any { it.selected }
            val anySelectedAvailability = data.availabilityItems.any { it.selected }
            val anySelectedService = data.serviceItems.any { it.selected }
            return if (anySelectedGeneral || anySelectedScope || anySelectedAvailability || anySelectedService) {
                data
            } else {
                // Only the ANY row changes. defaultGeneralItems always includes one, so the
                // fallback always has a row to select.
                val newItems = data.generalItems.map {
                    if (it.option == GeneralOption.ANY) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                }
                data.copy(generalItems = newItems)
            }
        }

        /**
         * Service row id used as the "all my services" fallback when excluding or filtering by
         * availability needs some service selected.
         */
        private val anyFavServiceId = "my-services-all"

        fun toggleGeneralItem(item: ServiceRow.GeneralItem): FilterServiceData {
            // The when has no else branch, so its branches must cover every GeneralOption value.
            val newGeneralItems = when (item.option) {
                // ANY is always set rather than flipped, so tapping it again keeps it selected.
                GeneralOption.ANY -> {
                    generalItems.map {
                        if (it.option == GeneralOption.ANY) {
                            it.copy(selected = true)
                        } else {
                            it.copy(selected = false)
                        }
                    }
                }
                // This flips the tapped row. Turning it off leaves every group empty, and
                // updateAnyIfRequired then reselects ANY.
                GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> {
                    generalItems.map {
                        if (it.option == GeneralOption.FILMS_NOT_ON_ANY_SERVICE) {
                            it.copy(selected = !it.selected)
                        } else {
                            it.copy(selected = false)
                        }
                    }
                }
            }

            val newScopeItems =
                when (item.option) {
                    GeneralOption.ANY -> {
                        scopeItems.map {
                            it.copy(selected = false)
                        }
                    }
                    // INCLUDE_FILMS_YOU_OWN keeps its current state alongside
                    // FILMS_NOT_ON_ANY_SERVICE, while EXCLUDE_MATCHING_FILMS is cleared.
                    GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> {
                        scopeItems.map {
                            if (it.option != ScopeOption.INCLUDE_FILMS_YOU_OWN) {
                                it.copy(selected = false)
                            } else {
                                it
                            }
                        }
                    }
                }

            // Both general options wipe every availability and service choice.
            val newAvailabilityItems = availabilityItems.map { it.copy(selected = false) }
            val newServiceItems = serviceItems.map { it.copy(selected = false) }

            val newData = copy(
                generalItems = newGeneralItems,
                scopeItems = newScopeItems,
                availabilityItems = newAvailabilityItems,
                serviceItems = newServiceItems,
            )
            return newData.updateAnyIfRequired(newData)
        }

        fun toggleScopeItem(item: ServiceRow.ScopeItem): FilterServiceData {
            val updatedGeneralItems =
                when (item.option) {
                    // Owning films can combine with FILMS_NOT_ON_ANY_SERVICE, so only ANY is
                    // cleared. Excluding matches clears every general row.
                    ScopeOption.INCLUDE_FILMS_YOU_OWN -> {
                        generalItems.map {
                            if (it.option != GeneralOption.FILMS_NOT_ON_ANY_SERVICE) {
                                it.copy(selected = false)
                            } else {
                                it
                            }
                        }
                    }
                    ScopeOption.EXCLUDE_MATCHING_FILMS -> {
                        generalItems.map {
                            it.copy(selected = false)
                        }
                    }
                }
            // Rows are matched by identifier; only the tapped row is flipped.
            val newScopeItems = scopeItems.map {
                if (it.identifier == item.identifier) {
                    it.copy(selected = !it.selected)
                } else {
                    it.copy()
                }
            }
            val newServiceItems = serviceItems.map {
                // The check is on which option was tapped, not on its new state, so the fallback
                // runs whether EXCLUDE_MATCHING_FILMS turns on or off. For example, rows [a,
                // my-services-all] with none selected become [a, my-services-all selected].
                if (item.option == ScopeOption.EXCLUDE_MATCHING_FILMS) {
                    // Evaluated against the list before this map, so all rows see the same answer.
                    val selectAny = serviceItems.none { it.selected }
                    if (selectAny && it.service.id == anyFavServiceId) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                } else {
                    it
                }
            }
            val newData =
                copy(generalItems = updatedGeneralItems, scopeItems = newScopeItems, serviceItems = newServiceItems)

            return newData.updateAnyIfRequired(newData)
        }

        /**
         * Picking an availability clears the general rows, flips the tapped type, and makes sure
         * some service is selected.
         */
        fun toggleAvailabilityItem(item: ServiceRow.AvailabilityItem): FilterServiceData {
            val newGeneralItems = generalItems.map {
                it.copy(selected = false)
            }
            val newAvailabilityItems = availabilityItems.map {
                if (it.identifier == item.identifier) {
                    it.copy(selected = !it.selected)
                } else {
                    it.copy()
                }
            }

            // Like the scope fallback, this runs on both selecting and deselecting, and only when
            // no service is selected yet.
            val selectAny = serviceItems.none { it.selected }
            val updatedServiceItems = serviceItems.map {
                if (selectAny) {
                    if (it.service.id == anyFavServiceId) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                } else {
                    it
                }
            }
            val newData =
                copy(generalItems = newGeneralItems, availabilityItems = newAvailabilityItems, serviceItems = updatedServiceItems)

            return newData.updateAnyIfRequired(newData)
        }

        /**
         * Services are single-select: the tapped row is set, and every other service row is
         * cleared.
         */
        fun toggleServiceItem(item: ServiceRow.ServiceItem): FilterServiceData {
            val newGeneralItems = generalItems.map {
                it.copy(selected = false)
            }
            val newServiceItems = serviceItems.map {
                // first throws NoSuchElementException if no EXCLUDE_MATCHING_FILMS row exists; the
                // default scope list contains one.
                val isExcludeMatches = scopeItems.first { it.option == ScopeOption.EXCLUDE_MATCHING_FILMS }.selected
                // While excluding or filtering by availability, a tapped service is forced on
                // rather than flipped, so one service stays selected. With exclude on, tapping the
                // selected service A keeps A. With nothing else active, tapping A turns it off,
                // every group is empty, and ANY is reselected.
                val updatedSelected = isExcludeMatches || availabilityItems.any { it.selected }
                if (it.identifier == item.identifier) {
                    it.copy(selected = updatedSelected || !it.selected)
                } else {
                    it.copy(selected = false)
                }
            }
            val newData =
                copy(generalItems = newGeneralItems, serviceItems = newServiceItems)

            return newData.updateAnyIfRequired(newData)
        }
    }

    /**
     * Only this class writes the state; observers get the read-only uiState view.
     */
    private val _uiState: MutableStateFlow<FilterServiceUIState> = MutableStateFlow(FilterServiceUIState())
    val uiState: StateFlow<FilterServiceUIState> = _uiState.asStateFlow()

    fun toggleItem(item: ServiceRow) {
        // update may rerun this lambda if the value changes concurrently, so it only computes and
        // returns a new state.
        _uiState.update {
            val newData = when (item) {
                is ServiceRow.GeneralItem -> {
                    it.filterServiceData.toggleGeneralItem(item)
                }
                is ServiceRow.ScopeItem -> {
                    it.filterServiceData.toggleScopeItem(item)
                }
                is ServiceRow.AvailabilityItem -> {
                   it.filterServiceData.toggleAvailabilityItem(item)
                }
                is ServiceRow.ServiceItem -> {
                    it.filterServiceData.toggleServiceItem(item)
                }
                else -> it.filterServiceData
            }
            it.copy(filterServiceData = newData)
        }
    }

    /**
     * Must be assigned before updateRequestFromView or updateViewFromRequest runs; otherwise
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var request: RequestService

    /**
     * Copies the current rows into request, using null for every option that is off.
     */
    fun updateRequestFromView() {
        val uiState = _uiState.value
        val data = uiState.filterServiceData

        // All fields are reset first, so an early return for ANY leaves a request with no filters.
        // exclusive is never set again here and stays null.
        request.service = null
        request.availabilityType = null
        request.exclusive = null
        request.unavailable = null
        request.includeOwned = null
        request.negate = null

        for (item in data.generalItems) {
            when (item.option) {
                GeneralOption.ANY -> {
                    if (item.selected) {
                        // ANY means no filter, so the scope, availability and service rows are
                        // skipped entirely.
                        return
                    }
                }

                GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> {
                    // A false selection is stored as null, through toNullIfFalse, never as false.
                    request.unavailable = toNullIfFalse(item.selected)
                }
            }
        }

        for (item in data.scopeItems) {
            when (item.option) {
                ScopeOption.INCLUDE_FILMS_YOU_OWN -> {
                    request.includeOwned = toNullIfFalse(item.selected)
                }

                ScopeOption.EXCLUDE_MATCHING_FILMS -> {
                    request.negate = toNullIfFalse(item.selected)
                }
            }
        }

        // Keeps the selected types in row order and gives an empty list, not null, when none is
        // selected.
        request.availabilityType = data.availabilityItems
            .map { if (it.selected) it.type else null }
            .filterNotNull()
            .toList()

        // Only the first selected service is sent; toggleServiceItem keeps at most one selected.
        val selectedService = data.serviceItems.firstOrNull { it.selected }
        request.service = selectedService?.service
    }

    /**
     * Rows are only ever set to selected here and never cleared, so the result builds on whatever
     * the current state already holds.
     */
    fun updateViewFromRequest() {
        _uiState.update { uiState ->
            var filterServiceData = uiState.filterServiceData

            request.service?.let { service ->
                val updatedServiceItems = filterServiceData.serviceItems.map {
                    // Service rows are matched by id, so the request's Service object need not be
                    // the same instance as the row's.
                    if (it.service.id == service.id) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                }
                filterServiceData = filterServiceData.copy(serviceItems = updatedServiceItems)
            }

            request.availabilityType?.let { availabilityTypes ->
                val updatedAvailabilityItems = filterServiceData.availabilityItems.map {
                    if (availabilityTypes.contains(it.type)) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                }
                filterServiceData = filterServiceData.copy(availabilityItems = updatedAvailabilityItems)
            }

            // let only checks for non-null, so any non-null unavailable value selects the row.
            request.unavailable?.let {
                val updatedGeneralItems = filterServiceData.generalItems.map {
                    if (it.option == GeneralOption.FILMS_NOT_ON_ANY_SERVICE) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                }
                filterServiceData = filterServiceData.copy(generalItems = updatedGeneralItems)
            }

            request.includeOwned?.let {
                val updatedScopeItems = filterServiceData.scopeItems.map {
                    if (it.option == ScopeOption.INCLUDE_FILMS_YOU_OWN) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                }
                filterServiceData = filterServiceData.copy(scopeItems = updatedScopeItems)
            }

            request.negate?.let {
                val updatedScopeItems = filterServiceData.scopeItems.map {
                    if (it.option == ScopeOption.EXCLUDE_MATCHING_FILMS) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                }
                filterServiceData = filterServiceData.copy(scopeItems = updatedScopeItems)
            }

            // ANY is selected only when every request field is null or empty, exclusive included.
            // A request holding only negate = true gives isAny false, and ANY is cleared.
            val isAny = request.service == null && request.availabilityType.isNullOrEmpty() &&
                request.exclusive == null && request.unavailable == null && request.includeOwned == null &&
                request.negate == null
            val updatedGeneralItems = filterServiceData.generalItems.map {
                if (it.option == GeneralOption.ANY) {
                    it.copy(selected = isAny)
                } else {
                    it
                }
            }
            filterServiceData = filterServiceData.copy(generalItems = updatedGeneralItems)

            uiState.copy(filterServiceData = filterServiceData)
        }
    }

    fun loadFilterServiceData(availabilityTypes: List<AvailabilityType>, services: List<Service>) {
        _uiState.update {
            // Every new row starts unselected; the general and scope rows are kept as they are.
            val newAvailabilityItems = availabilityTypes.map {
                ServiceRow.AvailabilityItem(it, false)
            }

            val newServiceItems = services.map {
                ServiceRow.ServiceItem(it, false)
            }

            val newData =
                it.filterServiceData.copy(availabilityItems = newAvailabilityItems, serviceItems = newServiceItems)

            it.copy(filterServiceData = newData)
        }
    }

    /**
     * Maps false to null so that inactive options are left out of the request.
     */
    private fun toNullIfFalse(value: Boolean): Boolean? {
        return if (value) value else null
    }

    companion object {
        /**
         * Runs each time FilterServiceData is built with its default general list. Members whose
         * status gets pro features also see FILMS_NOT_ON_ANY_SERVICE. A null member or status
         * gives only ANY, which always starts selected.
         */
        private fun defaultGeneralItems(): List<ServiceRow.GeneralItem> {
            val currentMember = CurrentMemberManager.currentMember
            val memberStatus = currentMember?.memberStatus
            return if (memberStatus?.getsProFeatures() == true) {
                listOf(
                    ServiceRow.GeneralItem(GeneralOption.ANY, true),
                    ServiceRow.GeneralItem(GeneralOption.FILMS_NOT_ON_ANY_SERVICE, false),
                )
            } else {
                listOf(ServiceRow.GeneralItem(GeneralOption.ANY, true))
            }
        }
    }
}

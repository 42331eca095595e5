/*
 * Holds the selection state of a service filter panel (general options, scope options,
 * availability types and services) in a StateFlow, and copies it to and from a RequestService.
 * loadFilterServiceData fills the availability and service lists. toggleItem sends each tap to a
 * FilterServiceData transition that returns a new copy, and every transition ends in
 * updateAnyIfRequired, which falls back to ANY when nothing is selected. updateRequestFromView
 * writes the selection into request, and updateViewFromRequest reads it back. request is lateinit,
 * so it must be assigned before either of those two is called.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import androidx.lifecycle.ViewModel
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.getsProFeatures
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.item.AvailabilityItem
import com.zalsanex.zalsanex.ui.item.FilterServiceItem
import com.zalsanex.zalsanex.ui.item.GeneralItem
import com.zalsanex.zalsanex.ui.item.GeneralOption
import com.zalsanex.zalsanex.ui.item.ScopeItem
import com.zalsanex.zalsanex.ui.item.ScopeOption
import com.zalsanex.zalsanex.ui.item.ServiceItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FilterServiceViewModel : ViewModel() {

    /**
     * Each change goes through _uiState.update with a whole new FilterServiceData, so collectors
     * of uiState see every toggle as one new value.
     */
    private val _uiState = MutableStateFlow(FilterServiceUIState())
    val uiState = _uiState.asStateFlow()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which
     * updateRequestFromView and updateViewFromRequest would both do.
     */
    lateinit var request: RequestService

    data class FilterServiceUIState(
        val filterServiceData: FilterServiceData = FilterServiceData()
    )

    /**
     * Immutable, so each toggle returns a new instance and leaves this one unchanged. The general
     * items depend on member status when the default is built, both scope options start
     * unselected, and the availability and service lists stay empty until loadFilterServiceData
     * fills them.
     */
    data class FilterServiceData(
        val generalItems: List<GeneralItem>  = defaultGeneralItems(),
        val scopeItems: List<ScopeItem> = listOf(ScopeItem(ScopeOption.INCLUDE_FILMS_YOU_OWN, false), ScopeItem(ScopeOption.EXCLUDE_MATCHING_FILMS, false)),
        val availabilityItems: List<AvailabilityItem> = listOf(),
        val serviceItems: List<ServiceItem> = listOf()
    ) {

        /**
         * Id of the service entry that toggleScopeItem and toggleAvailabilityItem select when no
         * service is selected; if no loaded service has this id, that step selects nothing.
         */
        private val anyFavServiceId = "my-services-all"

        /**
         * Any general tap clears every availability and service selection. ANY selects itself
         * alone, so tapping it again keeps it on, and it clears both scope options.
         * FILMS_NOT_ON_ANY_SERVICE flips itself, clears ANY and keeps only INCLUDE_FILMS_YOU_OWN.
         * Example: with that option and include-owned both on, tapping it turns it off, but
         * include-owned is still selected, so ANY is not restored.
         */
        fun toggleGeneralItem(item: GeneralItem) : FilterServiceData {

            // The when covers both GeneralOption values as an expression, so a new option needs a
            // branch here and in the generalItems when below.
            val scopeItems = when (item.option) {
                GeneralOption.ANY -> {
                    scopeItems.map{it.copy(selected = false)}
                }
                GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> {
                    scopeItems.map { scopeItem ->
                        if (scopeItem.option != ScopeOption.INCLUDE_FILMS_YOU_OWN) scopeItem.copy(selected = false) else scopeItem
                    }
                }
            }

            val generalItems = when (item.option) {
                GeneralOption.ANY -> {
                    generalItems.map { generalItem ->
                        if (generalItem.option == GeneralOption.ANY) generalItem.copy(selected = true) else generalItem.copy(selected = false)
                    }
                }
                GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> {
                    generalItems.map { generalItem ->
                        if (generalItem.option == GeneralOption.FILMS_NOT_ON_ANY_SERVICE) generalItem.copy(selected = !generalItem.selected) else generalItem.copy(selected = false)
                    }
                }
            }

            val availabilityItems = availabilityItems.map { it.copy(selected = false) }
            val serviceItems = serviceItems.map { it.copy(selected = false) }
            val filterServiceData = this.copy(generalItems = generalItems, scopeItems = scopeItems, availabilityItems = availabilityItems, serviceItems = serviceItems)

            return filterServiceData.updateAnyIfRequired()
        }

        /**
         * Flips the tapped scope option, matched by id. INCLUDE_FILMS_YOU_OWN clears every general
         * item except FILMS_NOT_ON_ANY_SERVICE, so the two can be combined. EXCLUDE_MATCHING_FILMS
         * clears all general items.
         */
        fun toggleScopeItem(item: ScopeItem) : FilterServiceData {

            val generalItems = when (item.option) {
                ScopeOption.INCLUDE_FILMS_YOU_OWN -> {
                    generalItems.map { generalItem ->
                        if (generalItem.option != GeneralOption.FILMS_NOT_ON_ANY_SERVICE) generalItem.copy(selected = false) else generalItem
                    }
                }
                ScopeOption.EXCLUDE_MATCHING_FILMS -> {
                    generalItems.map { it.copy(selected = false) }
                }
            }

            val scopeItems = scopeItems.map { scopeItem ->
                if (scopeItem.id == item.id) scopeItem.copy(selected = !scopeItem.selected) else scopeItem
            }

            // Matches toggleServiceItem, where a selected EXCLUDE_MATCHING_FILMS keeps a service
            // selected. If no service is selected, the anyFavServiceId entry is selected. This
            // happens on every tap of that option, including one that turns it off.
            val favouriteServicesSelected = (serviceItems.any { it.selected })
            val serviceItems = if (favouriteServicesSelected) {
               this.serviceItems
            } else {
                if (item.option == ScopeOption.EXCLUDE_MATCHING_FILMS) {
                    serviceItems.map { serviceItem ->
                        if (serviceItem.service.id == anyFavServiceId) serviceItem.copy(selected = true) else serviceItem
                    }
                } else {
                    this.serviceItems
                }
            }

            val filterServiceData = this.copy(generalItems = generalItems, scopeItems = scopeItems, serviceItems = serviceItems)

            return filterServiceData.updateAnyIfRequired()
        }

        /**
         * Availability types can be combined: only the tapped one flips, and all general items are
         * cleared. As in toggleScopeItem, the anyFavServiceId entry is selected when no service is
         * selected, on every tap.
         */
        fun toggleAvailabilityItem(item: AvailabilityItem) : FilterServiceData {

            val generalItems = generalItems.map { generalItem ->
                generalItem.copy(selected = false)
            }

            val availabilityItems = availabilityItems.map { availabilityItem ->
                if (availabilityItem.id == item.id) availabilityItem.copy(selected = !availabilityItem.selected) else availabilityItem
            }

            val favouriteServicesSelected = (serviceItems.any { it.selected })
            val serviceItems = if (favouriteServicesSelected) {
                this.serviceItems
            } else {
                serviceItems.map { serviceItem ->
                    if (serviceItem.service.id == anyFavServiceId) serviceItem.copy(selected = true) else serviceItem
                }
            }

            val filterServiceData = this.copy(generalItems = generalItems, availabilityItems = availabilityItems, serviceItems = serviceItems)

            return filterServiceData.updateAnyIfRequired()
        }

        /**
         * Services are single-choice, so every other service is cleared. When
         * EXCLUDE_MATCHING_FILMS or any availability type is selected, a tap always selects the
         * service, so the last one cannot be turned off. Otherwise the tap flips it. General items
         * are cleared.
         */
        fun toggleServiceItem(item: ServiceItem) : FilterServiceData {

            val generalItems = generalItems.map { generalItem ->
                generalItem.copy(selected = false)
            }

            val serviceItems = serviceItems.map { serviceItem ->
                val requiresService = (scopeItems.first { it.option == ScopeOption.EXCLUDE_MATCHING_FILMS }.selected) || (availabilityItems.any {  it.selected  })
                if (serviceItem.id == item.id) {
                    val bool = if (requiresService) true else !serviceItem.selected
                    serviceItem.copy(selected = bool)
                } else {
                    serviceItem.copy(selected = false)
                }
            }

            val filterServiceData = this.copy(generalItems = generalItems, serviceItems = serviceItems)

            return filterServiceData.updateAnyIfRequired()
        }

        /**
         * Keeps the panel from showing nothing: if no item in any of the four lists is selected,
         * ANY is selected. Example: turning off the only selected service, with no scope or
         * availability selection, leaves nothing selected, so ANY comes back. A list without an
         * ANY entry is returned unchanged.
         */
        private fun updateAnyIfRequired() : FilterServiceData {
            if (generalItems.any{ it.selected } || scopeItems.any { it.selected } || availabilityItems.any{ it.selected } || serviceItems.any{ it.selected }) {
                return this
            }
            val generalItems = generalItems.map { generalItem ->
                if (generalItem.option == GeneralOption.ANY) generalItem.copy(selected = true) else generalItem
            }
            return  this.copy(generalItems = generalItems)
        }
    }

    companion object {
        /**
         * Reads the current member when a default FilterServiceData is built.
         * FILMS_NOT_ON_ANY_SERVICE is offered only when getsProFeatures() returns true, so a null
         * member or status gives ANY alone. ANY starts selected in both cases.
         */
        private fun defaultGeneralItems(): List<GeneralItem> {
            val currentMember = CurrentMemberManager.currentMember

            return if ( currentMember?.memberStatus?.getsProFeatures() == true) {
                listOf(GeneralItem(GeneralOption.ANY, true), GeneralItem(
                    GeneralOption.FILMS_NOT_ON_ANY_SERVICE,
                    false
                ))
            } else {
                listOf(GeneralItem(GeneralOption.ANY, true))
            }
        }
    }

    /**
     * Replaces both lists with unselected items and keeps the general and scope selections.
     * updateViewFromRequest only matches against these lists, so this should run first.
     */
    fun loadFilterServiceData(availabilityTypes: List<AvailabilityType>, services: List<Service>) {
        _uiState.update {
            it.copy(
                filterServiceData = it.filterServiceData.copy(
                    availabilityItems = availabilityTypes.map { type ->
                        AvailabilityItem(
                            type = type,
                            selected = false
                        )
                    },
                    serviceItems = services.map { service ->
                        ServiceItem(
                            service = service,
                            selected = false
                        )
                    }
                )
            )
        }
    }

    /**
     * Picks the transition by runtime type; any other FilterServiceItem leaves the state
     * unchanged. update may rerun the lambda if the state changed meanwhile, which the pure
     * transitions allow.
     */
    fun toggleItem(item: FilterServiceItem) {
        _uiState.update {
            when (item) {
                is GeneralItem -> {
                    it.copy(filterServiceData = it.filterServiceData.toggleGeneralItem(item))
                }
                is ScopeItem -> {
                    it.copy(filterServiceData = it.filterServiceData.toggleScopeItem(item))
                }
                is AvailabilityItem -> {
                    it.copy(filterServiceData = it.filterServiceData.toggleAvailabilityItem(item))
                }
                is ServiceItem -> {
                    it.copy(filterServiceData = it.filterServiceData.toggleServiceItem(item))
                }
                else -> it
            }
        }
    }

    fun updateRequestFromView() {
        val state = _uiState.value.filterServiceData

        // Clearing all six fields first means deselected options do not carry over from a previous
        // request, and it leaves the request empty when ANY returns early. exclusive is only
        // cleared here, never set.
        request.apply {
            service = null
            availabilityType = null
            exclusive = null
            unavailable = null
            includeOwned = null
            negate = null
        }

        // ANY comes first in the default list, so a selected ANY returns before any other field is
        // written.
        for (generalItem in state.generalItems) {
            when (generalItem.option) {
                GeneralOption.ANY -> {
                    // "Any" leaves the request fully cleared
                    if (generalItem.selected) return
                }
                GeneralOption.FILMS_NOT_ON_ANY_SERVICE -> {
                    // toNullIfFalse stores null rather than false, so an unselected option is
                    // absent, which updateViewFromRequest reads as not set.
                    request.unavailable = generalItem.selected.toNullIfFalse()
                }
            }
        }

        for (scopeItem in state.scopeItems) {
            when (scopeItem.option) {
                ScopeOption.INCLUDE_FILMS_YOU_OWN -> {
                    request.includeOwned = scopeItem.selected.toNullIfFalse()
                }
                ScopeOption.EXCLUDE_MATCHING_FILMS -> {
                    request.negate = scopeItem.selected.toNullIfFalse()
                }
            }
        }

        // Always a list, possibly empty. updateViewFromRequest uses isNullOrEmpty, so an empty
        // list counts as no availability filter.
        request.availabilityType = state.availabilityItems
            .filter { it.selected }
            .map { it.type }

        // Takes only the first selected service; toggleServiceItem keeps at most one selected.
        request.service = state.serviceItems.firstOrNull { it.selected }?.service
    }

    /**
     * This only adds selections, except that "Any" is cleared when the request holds a filter. It assumes the items are still in their
     * loaded, unselected state, for example straight after loadFilterServiceData. A service or
     * type that is not in the loaded lists is skipped without any error.
     */
    fun updateViewFromRequest() {
        // Services are matched by id and availability types by membership in the request's list.
        _uiState.update { currentState ->
            var filterServiceData = currentState.filterServiceData

            // Handle service
            request.service?.let { service ->
                filterServiceData = filterServiceData.copy(
                    serviceItems = filterServiceData.serviceItems.map { serviceItem ->
                        if (serviceItem.service.id == service.id) serviceItem.copy(selected = true) else serviceItem
                    }
                )
            }

            // Handle availabilityType
            request.availabilityType?.let { types ->
                filterServiceData = filterServiceData.copy(
                    availabilityItems = filterServiceData.availabilityItems.map { item ->
                        if (item.type in types) item.copy(selected = true) else item
                    }
                )
            }

            // Handle unavailable
            request.unavailable?.let {
                // let runs for any non-null value, so a stored false would still select the
                // option. updateRequestFromView only writes true or null.
                filterServiceData = filterServiceData.copy(
                    generalItems = filterServiceData.generalItems.map { generalItem ->
                        if (generalItem.option == GeneralOption.FILMS_NOT_ON_ANY_SERVICE) generalItem.copy(selected = true) else generalItem
                    }
                )
            }

            // Handle includeOwned
            request.includeOwned?.let {
                // Same rule as unavailable: any non-null includeOwned selects
                // INCLUDE_FILMS_YOU_OWN.
                filterServiceData = filterServiceData.copy(
                    scopeItems = filterServiceData.scopeItems.map { item ->
                        if (item.option == ScopeOption.INCLUDE_FILMS_YOU_OWN) item.copy(
                            selected = true
                        ) else item
                    }
                )
            }

            // Handle negate
            request.negate?.let {
                // Same rule: any non-null negate selects EXCLUDE_MATCHING_FILMS.
                filterServiceData = filterServiceData.copy(
                    scopeItems = filterServiceData.scopeItems.map { item ->
                        if (item.option == ScopeOption.EXCLUDE_MATCHING_FILMS) item.copy(
                            selected = true
                        ) else item
                    }
                )
            }

            // Handle "Any" selection
            if (request.service == null &&
                request.availabilityType.isNullOrEmpty() &&
                request.exclusive == null &&
                request.unavailable == null &&
                request.includeOwned == null &&
                request.negate == null
            ) {
                // Every filter field is empty, so ANY is selected to match the early return in
                // updateRequestFromView.
                filterServiceData = filterServiceData.copy(
                    generalItems = filterServiceData.generalItems.map { generalItem ->
                        if (generalItem.option == GeneralOption.ANY) generalItem.copy(selected = true) else generalItem
                    }
                )
            } else {
                // A non-null exclusive also clears ANY even though no item in the view shows it.
                // updateAnyIfRequired is not applied here.
                filterServiceData = filterServiceData.copy(
                    generalItems = filterServiceData.generalItems.map { generalItem ->
                        if (generalItem.option == GeneralOption.ANY) generalItem.copy(selected = false) else generalItem
                    }
                )
            }

            currentState.copy(filterServiceData = filterServiceData)
        }
    }

    /**
     * Gives true or null, never false.
     */
    private fun Boolean.toNullIfFalse(): Boolean? = this.takeIf { it }
}

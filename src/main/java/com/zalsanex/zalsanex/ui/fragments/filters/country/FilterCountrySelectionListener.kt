/*
 * Receives the tapped country, or null for "any".
 */
package com.zalsanex.zalsanex.ui.fragments.filters.country

import com.zalsanex.api.model.Country

interface FilterCountrySelectionListener {
    fun countrySelected(country: Country?)
}

/*
 * Callback a parent implements to receive a chosen country, which may be null.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import com.zalsanex.api.model.Country

interface CountrySelectionListener {
    fun countrySelected(country: Country?)
}

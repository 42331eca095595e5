/*
 * Adds a mutable, nullable country to the request filter contract.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.Country

interface RequestCountry : RequestFilter {
    var country: Country?
}

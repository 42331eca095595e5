/*
 * Gets the tapped row's status; null means the "any" row.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.status

import com.zalsanex.api.model.FilmMemberRelationship

interface StatusSelectionListener {
    fun statusSelected(status: FilmMemberRelationship?)
}

package com.zalsanex.zalsanex.ui.item

/**
 * Used to determine if the current list item provides a "loading" status.
 */
interface LoadingIndicatorCompatible {
    /**
     * Set the loading status of the cell.
     *  @param loading Loading status of cell.
     */
    fun setLoading(loading: Boolean?)
}

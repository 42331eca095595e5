/*
 * Callbacks a ListActionsFragment sends to its host, one for each list action it offers and one
 * for its dismissal. Every callback passes the sending fragment back, so the host acts on that
 * exact instance.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.zalsanex.ui.fragments.lists.ListActionsFragment

interface ListActionsFragmentListener : ZalsanexListener {
    fun editListTapped(fragment: ListActionsFragment)
    fun viewInCarouselTapped(fragment: ListActionsFragment)
    fun statsTapped(fragment: ListActionsFragment)
    fun shareListTapped(fragment: ListActionsFragment)
    fun cloneListTapped(fragment: ListActionsFragment)
    fun clonedFromTapped(fragment: ListActionsFragment)
    fun reportList(fragment: ListActionsFragment)
    fun listDeleted(fragment: ListActionsFragment)
    /**
     * Dismissal passes an error message to show, or null when there is none.
     */
    fun fragmentDismissed(fragment: ListActionsFragment, errorMessage: String?)
}

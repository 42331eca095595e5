/*
 * Carries the Throwable of a failed load as an EditListViewEvent case, compared by value.
 */
package com.zalsanex.zalsanex.ui.activities.list

data class EditListLoadFailed(
    val error: Throwable
) : EditListViewEvent()

/*
 * This edit-list view event carries the Throwable that made loading fail.
 */
package com.zalsanex.zalsanex.ui.activities.list

data class EditListLoadFailed2(val error: Throwable) : EditListViewEvent()

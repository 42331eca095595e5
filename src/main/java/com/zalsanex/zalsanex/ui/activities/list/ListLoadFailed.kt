/*
 * Event carrying the error that stopped a list from loading.
 */
package com.zalsanex.zalsanex.ui.activities.list

data class ListLoadFailed(val error: Throwable) : ListViewEvent()

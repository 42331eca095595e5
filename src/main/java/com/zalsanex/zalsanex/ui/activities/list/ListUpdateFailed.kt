/*
 * Event carrying the message for a list update that failed.
 */
package com.zalsanex.zalsanex.ui.activities.list

data class ListUpdateFailed(val message: String) : ListViewEvent()

/*
 * Event carrying a list after a successful update is applied.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.List

data class ListUpdated(val list: List) : ListViewEvent()

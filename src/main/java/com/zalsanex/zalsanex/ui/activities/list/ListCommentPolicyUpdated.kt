/*
 * Event carrying a list whose comment policy was changed.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.List

data class ListCommentPolicyUpdated(val list: List) : ListViewEvent()

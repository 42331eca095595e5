/*
 * Callback for when the user picks an activity, passed as IAbstractActivity.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.IAbstractActivity

interface ActivitySelectionListener : ZalsanexListener {
    fun activitySelected(activity: IAbstractActivity)
}

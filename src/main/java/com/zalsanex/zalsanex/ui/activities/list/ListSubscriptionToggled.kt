/*
 * Event reporting a list's new subscription state after a toggle.
 */
package com.zalsanex.zalsanex.ui.activities.list

data class ListSubscriptionToggled(val isSubscribed: Boolean) : ListViewEvent()

package com.zalsanex.zalsanex.ui.activities.shared

/**
 * Select Navigation Item
 *
 * @param selected (Int) resource id for selected navigation item
 */
internal suspend fun AbstractZalsanexActivity.selectNavigationItem(
	selected: Int,
): Unit = setSelectedNavigationItem(selected)

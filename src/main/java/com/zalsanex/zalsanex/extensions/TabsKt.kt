/*
 * Reads the tab at the selected position, or null when there is no tab there.
 */
package com.zalsanex.zalsanex.extensions

import com.google.android.material.tabs.TabLayout

val TabLayout.selectedTab: TabLayout.Tab?
  get() = getTabAt(selectedTabPosition)

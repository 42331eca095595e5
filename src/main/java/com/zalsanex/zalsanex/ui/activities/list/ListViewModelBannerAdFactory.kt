/*
 * Turns a list position into a banner-ad item, for use wherever an (Int) -> Item function is
 * expected.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.zalsanex.ui.item.ListFragmentAdapter

internal object ListViewModelBannerAdFactory : (Int) -> ListFragmentAdapter.Item {

    override fun invoke(pos: Int): ListFragmentAdapter.Item
        = ListFragmentAdapter.Item.BannerAd(pos)
}

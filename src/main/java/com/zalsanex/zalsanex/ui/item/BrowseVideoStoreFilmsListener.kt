/*
 * Callback to browse a video store service's films under a given title.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.Service

interface BrowseVideoStoreFilmsListener {

    fun browse(videoStoreService : Service, title: String)
}

package com.zalsanex.zalsanex.util

import com.bumptech.glide.module.AppGlideModule

/**
 * Glide configuration for the app.
 */
class GlideApp : AppGlideModule() {

}

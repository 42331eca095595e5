package com.zalsanex.zalsanex.ui.fragments.modals

import android.util.Log
import com.zalsanex.zalsanex.helpers.Base64File

/** Decodes [dataUri] to a cached CTA image for the share action; null if that fails. */
internal suspend fun CallToActionFragment.shareCtaShareable(
    dataUri: String,
    shareData: CallToActionFragment.ShareBody
): CallToActionFragment.CachedImage? =
    runCatching { cacheImage(Base64File(dataUri), "cta-share", shareData.filename) }
        .onFailure { Log.e("CallToActionFragment", "Failed to decode CTA share image", it) }
        .getOrNull()

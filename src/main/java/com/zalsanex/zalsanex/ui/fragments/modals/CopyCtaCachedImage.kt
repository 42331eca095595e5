package com.zalsanex.zalsanex.ui.fragments.modals

import android.util.Log
import com.zalsanex.zalsanex.helpers.Base64File

/** Decodes [dataUri] to a cached CTA image for the copy action; null if that fails. */
internal suspend fun CallToActionFragment.copyCtaCachedImage(
    dataUri: String,
    shareData: CallToActionFragment.ShareBody
): CallToActionFragment.CachedImage? =
    runCatching { cacheImage(Base64File(dataUri), "cta-copy", shareData.filename) }
        .onFailure { Log.e("CallToActionFragment", "Failed to decode CTA image for copy", it) }
        .getOrNull()

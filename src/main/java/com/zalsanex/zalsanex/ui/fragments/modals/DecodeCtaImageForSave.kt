package com.zalsanex.zalsanex.ui.fragments.modals

import android.util.Log
import com.zalsanex.zalsanex.helpers.Base64File

/** Decodes [dataUri] to a [Base64File] for the save action; null if that fails. */
internal suspend fun decodeCtaImageForSave(dataUri: String): Base64File? =
    runCatching { Base64File(dataUri) }
        .onFailure { Log.e("CallToActionFragment", "Failed to decode CTA image for save", it) }
        .getOrNull()

package com.zalsanex.zalsanex.ui.fragments.modals

import android.util.Log
import com.zalsanex.zalsanex.helpers.Base64File

/** Writes [image] to Downloads; returns whether the write succeeded. */
internal suspend fun CallToActionFragment.saveImageToDownloads(image: Base64File, suggestedName: String): Boolean =
    runCatching { insertIntoDownloads(image, suggestedName) }
        .onFailure { Log.e("CallToActionFragment", "Failed to save CTA image to Downloads", it) }
        .isSuccess

/*
 * Parses a data URI into its MIME type, file extension and decoded bytes, all at construction.
 */
package com.zalsanex.zalsanex.helpers

import android.util.Base64
import android.webkit.MimeTypeMap

class Base64File(dataUri: String) {
    private companion object {
        const val DEFAULT_EXTENSION = "bin"
        const val DEFAULT_MIME_TYPE = "application/octet-stream"
    }

    val mimeType: String
    val extension: String
    val bytes: ByteArray

    init {
        val commaIndex = dataUri.indexOf(',')
        // Text with no comma fails here with IllegalArgumentException.
        require(commaIndex >= 0) { "Not a data URI" }
        val prefix = dataUri.substring(0, commaIndex)
        val base64Data = dataUri.substring(commaIndex + 1)

        // For "data:image/png;base64,..." this yields "image/png"; a missing "data:" prefix or an
        // empty type falls back to application/octet-stream.
        mimeType = prefix
            .substringAfter("data:", "")
            .substringBefore(";")
            .ifBlank { DEFAULT_MIME_TYPE }
        bytes = Base64.decode(base64Data, Base64.DEFAULT)
        // If MimeTypeMap knows no extension, the subtype after '/' is used; a type with no '/'
        // yields "bin".
        extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            ?: mimeType.substringAfter('/', DEFAULT_EXTENSION)
    }
}

// Stand-in for ML Kit on-device translation (com.google.mlkit:translate), which no registry here
// serves. Only the members this project calls; models cannot be downloaded, so translating fails.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModel
import java.io.Closeable

/**
 * fromLanguageTag passes any two- or three-letter code; the library returns null for a language it
 * does not support.
 */
object TranslateLanguage {
    /** The language part of a BCP-47 tag ("pt-BR" gives "pt"), or null when there is none. */
    @JvmStatic
    fun fromLanguageTag(tag: String): String? =
        tag.substringBefore('-').substringBefore('_').lowercase().takeIf { it.length in 2..3 }
}

class TranslateRemoteModel private constructor(val language: String) : RemoteModel() {
    class Builder(private val language: String) {
        fun build(): TranslateRemoteModel = TranslateRemoteModel(language)
    }
}

class TranslatorOptions private constructor(val sourceLanguage: String, val targetLanguage: String) {
    class Builder {
        private var source = ""
        private var target = ""
        fun setSourceLanguage(language: String) = apply { source = language }
        fun setTargetLanguage(language: String) = apply { target = language }
        fun build(): TranslatorOptions = TranslatorOptions(source, target)
    }
}

class Translator internal constructor(val options: TranslatorOptions) : Closeable {
    fun downloadModelIfNeeded(conditions: DownloadConditions): Task<Void> =
        Tasks.forException(UnsupportedOperationException("On-device translation models are unavailable"))

    fun translate(text: String): Task<String> =
        Tasks.forException(UnsupportedOperationException("On-device translation models are unavailable"))

    override fun close() {}
}

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator = Translator(options)
}

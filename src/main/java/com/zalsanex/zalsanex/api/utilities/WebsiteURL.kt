/*
 * Builds full website URLs from site paths, with Java-callable twins of the extensions, and gzips
 * a string to bytes and back.
 */
package com.zalsanex.zalsanex.api.utilities

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

const val ZALSANEX_WEBSITE_URL = "https://zalsanex.com/"

/** A website path (no leading slash) as a full URL, e.g. "journal" -> "https://zalsanex.com/journal". */
fun String.prependLBXDWebsiteURL(): String = ZALSANEX_WEBSITE_URL + removePrefix("/")

/**
 * JvmName avoids a JVM signature clash with the extension, which also compiles to a static method
 * taking a String.
 */
@JvmName("prependLBXDWebsiteURLOf")
fun prependLBXDWebsiteURL(path: String): String = path.prependLBXDWebsiteURL()

fun String.zalsanex_com(): String = prependLBXDWebsiteURL()

@JvmName("zalsanex_comOf")
fun zalsanex_com(path: String): String = path.prependLBXDWebsiteURL()

/**
 * The text is written as UTF-8, and use closes the gzip stream before the buffer is read, which
 * writes the final block and trailer.
 */
fun String.compress(): ByteArray =
    ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(toByteArray()) } }.toByteArray()

fun ByteArray.decompress(): String = GZIPInputStream(inputStream()).use { String(it.readBytes()) }

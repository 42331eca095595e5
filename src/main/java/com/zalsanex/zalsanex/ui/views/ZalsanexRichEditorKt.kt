/*
 * Turns the editor's JavaScript queries into plain callbacks and suspend functions. Each callback
 * form runs a script through evaluateJavascript, which hands back the result as JSON text. String
 * results are decoded with JSONTokener, and boolean results are found by comparing the text with
 * "true". Each suspend form wraps its callback form, pausing the coroutine until the page answers.
 * JvmName fixes the name of the Java class that holds these functions.
 */
@file:JvmName("ZalsanexRichEditorKt")

package com.zalsanex.zalsanex.ui.views

import android.webkit.ValueCallback
import jp.wasabeef.richeditor.RichEditor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONTokener

/**
 * suspendCoroutine resumes with the first value passed to the callback; if the page never answers,
 * the caller stays suspended.
 */
suspend fun RichEditor.getHtml(): String? = suspendCoroutine { continuation ->
  getHtml { continuation.resume(it) }
}

suspend fun RichEditor.isBold(): Boolean = suspendCoroutine { continuation ->
  isBold { continuation.resume(it) }
}

suspend fun RichEditor.isItalic(): Boolean = suspendCoroutine { continuation ->
  isItalic { continuation.resume(it) }
}


suspend fun RichEditor.isBlockquote(): Boolean = suspendCoroutine { continuation ->
  isBlockquote { continuation.resume(it) }
}

suspend fun RichEditor.isUndoAvailable(): Boolean = suspendCoroutine { continuation ->
  isUndoAvailable { continuation.resume(it) }
}

suspend fun RichEditor.isRedoAvailable(): Boolean = suspendCoroutine { continuation ->
  isRedoAvailable { continuation.resume(it) }
}

/**
 * The callback forms the functions above wait on, answered by the editor's page: the HTML, or
 * whether a format is on or an undo/redo step is there.
 */
fun RichEditor.getHtml(callback: ValueCallback<String?>) =
  evaluateJavascript("RE.getHtml();") { callback.onReceiveValue(JSONTokener(it).nextValue() as? String) }

/** The text selected in the editor's page, or null. */
fun RichEditor.getSelectedText(callback: ValueCallback<String?>) =
  evaluateJavascript("window.getSelection().toString();") { callback.onReceiveValue(JSONTokener(it).nextValue() as? String) }

fun RichEditor.isBold(callback: ValueCallback<Boolean>) = queryCommand("document.queryCommandState('bold')", callback)

fun RichEditor.isItalic(callback: ValueCallback<Boolean>) = queryCommand("document.queryCommandState('italic')", callback)

fun RichEditor.isBlockquote(callback: ValueCallback<Boolean>) =
  queryCommand("document.queryCommandValue('formatBlock') == 'blockquote'", callback)

fun RichEditor.isUndoAvailable(callback: ValueCallback<Boolean>) = queryCommand("document.queryCommandEnabled('undo')", callback)

fun RichEditor.isRedoAvailable(callback: ValueCallback<Boolean>) = queryCommand("document.queryCommandEnabled('redo')", callback)

/**
 * The result text is "true" only for a JavaScript true, so false, null or any other value gives
 * false.
 */
private fun RichEditor.queryCommand(script: String, callback: ValueCallback<Boolean>) =
  evaluateJavascript(script) { callback.onReceiveValue(it == "true") }

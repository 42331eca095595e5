@file:JvmName("ZalsanexRichEditorKt")

package com.zalsanex.zalsanex.ui.views

import android.webkit.ValueCallback
import jp.wasabeef.richeditor.RichEditor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the editor's callback delivers the HTML. The result may be null, for example when
 * the document is empty.
 */
suspend fun RichEditor.getHtml(): String? = suspendCoroutine { continuation ->
  getHtml { continuation.resume(it) }
}

/**
 * Each of these checks wraps one callback in a coroutine. The callback must fire exactly once: if
 * it never fires the caller stays suspended, and a second call would throw.
 */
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

/*
 * A WebView client for the poster picker page, which passes a no-op deep-link callback to the base
 * client. The screen title depends only on whether the user is a contributor. After each page load
 * it injects a script that reports poster changes and the submit button's disabled state through a
 * JavaScript object named PosterHandlerInterface. The script relies on the page defining ASAP and
 * jQuery's $ and a js-poster-picker element.
 */
package com.zalsanex.zalsanex.util

import android.content.Context
import android.util.Log
import android.webkit.WebView
import com.zalsanex.zalsanex.R
import kotlinx.coroutines.CoroutineScope

class PosterBrowserWebViewClient(
    scope: CoroutineScope,
    private val isContributor: Boolean
) : ZalsanexWebViewClient(scope, {}) {

    // The url argument is ignored, so every page loaded in this client gets the same title.
    override fun Context.getTitle(url: String?): String {
        return if (isContributor) {
            getString(R.string.contributor_poster_picker_title)
        } else {
            getString(R.string.poster_picker_title)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The base handling runs first, and the script is injected only after it.
        super.onPageFinished(view, url)

        // The completion listener is attached only on pages whose body has the
        // standalone-poster-picker class. It is registered in the capture phase and stops the
        // event there, so the page's own redirect or reload never runs, and it forwards
        // isObjectOnly to handleImageChanged. Separately, if a picker instance is found, its
        // submit button is hidden, and both its current disabled state and any later change are
        // passed to disableSaveButton.
        view?.evaluateJavascript("ASAP(function() {\n" +
                "   if (document.body.classList.contains('standalone-poster-picker')) {\n" +
                "       // Attach to root node, but with `useCapture` flag set to handle event before bubble phase\n" +
                "       document.documentElement.addEventListener('poster-picker.complete', (e) => {\n" +
                "           // Prevent window.location redirect to PosterPickers' optional `dismissLocation` target, or reload when dispatched from inside a modal (eg. film page)\n" +
                "           e.preventDefault()\n" +
                "\n" +
                "           // Prevent any other potential listeners joining in on the party\n" +
                "           e.stopPropagation()\n" +
                "\n" +
                "           // Available event information via `e.detail`\n" +
                "           //\n" +
                "           // `pickerInstance`\n" +
                "           // PosterPicker instance that emitted the event. Object properties are listed below: \n" +
                "           //   - `isObjectOnly` - Whether the poster update is only for this context or whether it is for global context.\n" +
                "           //\n" +
                "           // `jqXHR`\n" +
                "           // The successful jQuery XMLHttpRequest\n" +
                "\n" +
                "           // Customise me!\n" +
                "           PosterHandlerInterface.handleImageChanged(e.detail.pickerInstance.isObjectOnly)\n" +
                "       }, true)\n" +
                "   }\n" +
                "   const posterPicker = document.querySelector('.js-poster-picker');\n" +
                "\n" +
                "   console.log(\"POSTER PICKER\", posterPicker);\n" +
                "   \n" +
                "   if (posterPicker) {\n" +
                "       const instance = $.data(posterPicker, 'posterPicker');\n" +
                "   \n" +
                "       if (instance) {\n" +
                "          // visually hide submit button\n" +
                "          instance.hideSubmitTrigger();\n" +
                "\n" +
                "          // watch for change in submit button's disabled state\n" +
                "          instance.on('changesubmitdisabledness', (disabledBoolean) => {\n" +
                "               PosterHandlerInterface.disableSaveButton(disabledBoolean);\n" +
                "          });\n" +
                "   \n" +
                "          PosterHandlerInterface.disableSaveButton(instance.submitTrigger.disabled);\n" +
                "      }\n" +
                "   }\n" +
                "});") {
            // The callback receives the script's completion value encoded as JSON, and it is only
            // logged.
            Log.d(TAG, "Added poster change script with result: $it")
        }
    }

    companion object {
        private const val TAG = "PosterBrowserWebViewClient"
    }
}

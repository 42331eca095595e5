/*
 * Web view client for the backdrop picker page, built on ZalsanexWebViewClient with a callback
 * that ignores its argument. Its title is always the picker title string. After each page load it
 * injects a script into the page. On standalone picker pages, that script catches the picker's
 * completion event in the capture phase and passes isObjectOnly to
 * BackdropHandlerInterface.handleImageChanged. When a `.js-backdrop-picker` element has a jQuery
 * picker instance, the script hides its submit button and sends its disabled state to
 * BackdropHandlerInterface.disableSaveButton, once at load and again on each change.
 */
package com.zalsanex.zalsanex.util

import android.content.Context
import android.util.Log
import android.webkit.WebView
import com.zalsanex.zalsanex.R
import kotlinx.coroutines.CoroutineScope

class BackdropBrowserWebViewClient(
    scope: CoroutineScope
) : ZalsanexWebViewClient(scope, {xZalsanex -> }) {

    companion object {
        const val TAG = "BackdropBrowserWebViewClient"
    }

    // Ignores the url, so every page shown by this client has the same title.
    override fun Context.getTitle(url: String?): String {
        return getString(R.string.backdrop_picker_title)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The base class handles the page first; the script is injected only after that.
        super.onPageFinished(view, url)

        // Hooks the page's backdrop picker up to the native BackdropHandlerInterface
        view?.evaluateJavascript("""ASAP(function() {
    if (document.body.classList.contains('standalone-backdrop-picker')) {
       // Attach to root node, but with `useCapture` flag set to handle event before bubble phase
       document.documentElement.addEventListener('backdrop-picker.complete', (e) => {
           // Prevent window.location redirect to BackdropPickers' optional `dismissLocation` target, or reload when dispatched from inside a modal (eg. film page)
           e.preventDefault()
    
           // Prevent any other potential listeners joining in on the party
           e.stopPropagation()
    
           // Available event information via `e.detail`
           //
           // `pickerInstance`
           // BackdropPicker instance that emitted the event. Object properties are listed below: 
           //   - `isObjectOnly` - Whether the backdrop update is only for this context or whether it is for global context.
           //
           // `jqXHR`
           // The successful jQuery XMLHttpRequest
    
           // Customise me!
           BackdropHandlerInterface.handleImageChanged(e.detail.pickerInstance.isObjectOnly)
       }, true)
    }
    const backdropPicker = document.querySelector('.js-backdrop-picker');
    
    console.log("BACKDROP PICKER", backdropPicker);
    
    if (backdropPicker) {
       const instance = $.data(backdropPicker, 'backdropPicker');
    
       if (instance) {
          // visually hide submit button
          instance.hideSubmitTrigger();
    
          // watch for change in submit button's disabled state
          instance.on('changesubmitdisabledness', (disabledBoolean) => {
               BackdropHandlerInterface.disableSaveButton(disabledBoolean);
          });
   
          BackdropHandlerInterface.disableSaveButton(instance.submitTrigger.disabled);
      }
    }
});""") {
            // Only logs what the script evaluated to; nothing else uses this result.
            Log.d(TAG, "Added backdrop change script with result: " + it)
        }


    }
}

// Stand-in for the hCaptcha Android SDK (com.hcaptcha:sdk), which no registry here serves. Only the
// members JoinFragment calls; no challenge is shown: verifying opens, then succeeds with a fixed token.
package com.hcaptcha.sdk

import android.app.Activity

enum class HCaptchaTheme { DARK, LIGHT }

class HCaptchaException(message: String) : Exception(message)

class HCaptchaTokenResponse(val tokenResult: String?)

class HCaptchaConfig private constructor(val siteKey: String?, val theme: HCaptchaTheme) {
    class Builder {
        private var siteKey: String? = null
        private var theme = HCaptchaTheme.LIGHT
        fun siteKey(key: String) = apply { siteKey = key }
        fun theme(t: HCaptchaTheme) = apply { theme = t }
        fun build() = HCaptchaConfig(siteKey, theme)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class HCaptcha private constructor() {
    private var onSuccess: ((HCaptchaTokenResponse?) -> Unit)? = null
    private var onFailure: ((HCaptchaException) -> Unit)? = null
    private var onOpen: (() -> Unit)? = null

    fun addOnSuccessListener(l: (HCaptchaTokenResponse?) -> Unit) = apply { onSuccess = l }
    fun addOnFailureListener(l: (HCaptchaException) -> Unit) = apply { onFailure = l }
    fun addOnOpenListener(l: () -> Unit) = apply { onOpen = l }
    /**
     * The config is ignored here, while the SDK needs its site key.
     */
    fun setup(config: HCaptchaConfig) = this

    /**
     * Runs both listeners before returning, where the SDK reports only after its challenge.
     */
    fun verifyWithHCaptcha(): HCaptcha {
        onOpen?.invoke()
        onSuccess?.invoke(HCaptchaTokenResponse("stand-in-hcaptcha-token"))
        return this
    }

    companion object {
        @JvmStatic
        fun getClient(activity: Activity) = HCaptcha()
    }
}

package com.zalsanex.zalsanex.ui.activities.videostore.payment

/**
 * Legal pages linked from the payment screen.
 */
private const val PRIVACY_URL = "https://app.example/legal/privacy-policy/"
private const val TERMS_URL = "https://app.example/legal/terms-of-use/"

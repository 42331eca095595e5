// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no
// registry serves. Only the members this project calls; it never shows a message.
package com.google.firebase.inappmessaging

import com.google.firebase.Firebase

class FirebaseInAppMessaging private constructor() {
    var isAutomaticDataCollectionEnabled: Boolean = true

    /**
     * Ignored; the real call holds messages back while set.
     */
    fun setMessagesSuppressed(suppressed: Boolean) {}

    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance(): FirebaseInAppMessaging = instance
    }
}

val Firebase.inAppMessaging: FirebaseInAppMessaging
    get() = FirebaseInAppMessaging.getInstance()

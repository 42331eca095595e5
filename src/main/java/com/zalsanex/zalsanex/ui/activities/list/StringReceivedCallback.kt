package com.zalsanex.zalsanex.ui.activities.list

/** Passes a received string to the list screen. */
class StringReceivedCallback(
    val activity: ListActivity
) : (String) -> Any? {

    /**
     * The string is passed through as received, including when it is empty.
     */
    override fun invoke(value: String): Any? {
        return ListActivity.`onStringReceived$lambda$57`(activity, value)
    }
}

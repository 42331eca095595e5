/*
 * Base fragment that gives subclasses a hook for API errors reported by child fragments, plus
 * helpers for opening activities. Each openActivity hands the request to the host when it is an
 * AbstractZalsanexActivity; otherwise the fragment builds or starts the intent itself. After that,
 * the helper finishes the host activity when finishCurrent is true.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.content.Intent
import androidx.fragment.app.Fragment
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity

open class AbstractZalsanexFragment : Fragment() {

    var trackingScreen: TrackScreen? = null

    /**
     * This is a no-op by default; AbstractSearchItemListFragment calls it on its parent fragment
     * when a request fails.
     */
    open fun childFragmentReceivedApiError() {}

    /**
     * The same report with the HTTP status code; by default the code is ignored.
     */
    open fun childFragmentReceivedApiError(code: Int) = childFragmentReceivedApiError()

    fun openActivity(intent: Intent, finishCurrent: Boolean) {
        (activity as? AbstractZalsanexActivity)?.openActivity(intent, finishCurrent)
            ?: startActivity(intent)
        // This check runs after either branch has started the activity.
        if (finishCurrent) {
            activity?.finish()
        }
    }

    protected fun openActivity(clazz: Class<*>, finishCurrent: Boolean) {
        return openActivity(clazz, finishCurrent, null)
    }

    protected fun openActivity(clazz: Class<*>, finishCurrent: Boolean, objectId: String?) {
        return openActivity(clazz, finishCurrent, objectId, null)
    }

    /**
     * The two shorter overloads pass null for objectId and intentModifier and end up here.
     */
    protected fun openActivity(clazz: Class<*>, finishCurrent: Boolean, objectId: String?, intentModifier: ((intent: Intent) -> Unit)?) {
        (activity as? AbstractZalsanexActivity)?.openActivity(clazz, finishCurrent, objectId, intentModifier = intentModifier)
            ?: startActivity(
                Intent(context, clazz).apply {
                    // The fallback intent always carries the "objectId" extra, even when it is
                    // null; intentModifier runs afterwards, so it can change that extra.
                    putExtra("objectId", objectId)
                    intentModifier?.invoke(this)
                }
            )
        if (finishCurrent) {
            activity?.finish()
        }
    }

    companion object {
        const val ARG_MEMBER_RELATIONSHIP_ID = "ARG_MEMBER_RELATIONSHIP_ID"
        const val ARG_IS_ME = "ARG_IS_ME"
        const val ARG_MEMBER_RELATIONSHIP = "ARG_MEMBER_RELATIONSHIP"
        const val ARG_MEMBER_SUMMARY = "ARG_MEMBER_SUMMARY"
    }
}

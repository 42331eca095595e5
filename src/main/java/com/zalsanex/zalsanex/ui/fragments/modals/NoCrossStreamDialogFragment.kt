package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.R

/**
 * Shown instead of a second subscription purchase ("don't cross the streams"); a tap closes it.
 */
class NoCrossStreamDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ImageView(requireContext()).apply {
        setImageResource(R.drawable.cross_streams2)
        // Keeps the drawable's aspect ratio. A tap dismisses the dialog with no callback to the
        // host.
        adjustViewBounds = true
        setOnClickListener { dismiss() }
    }
}

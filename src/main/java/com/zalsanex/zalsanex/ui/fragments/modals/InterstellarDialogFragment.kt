package com.zalsanex.zalsanex.ui.fragments.modals

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.R

/**
 * The Interstellar easter egg: shows its image until tapped or dismissed, then tells the parent
 * fragment (or else the activity) that it was dismissed.
 */
class InterstellarDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ImageView(requireContext()).apply {
        setImageResource(R.drawable.modal_image_interstellar)
        adjustViewBounds = true
        // A tap goes through dismiss(), so it reaches onDismiss just like a back press does.
        setOnClickListener { dismiss() }
    }

    /**
     * The listener is told after super.onDismiss, once for each way the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? InterstellarDialogListener ?: activity as? InterstellarDialogListener)?.onDismiss()
    }
}

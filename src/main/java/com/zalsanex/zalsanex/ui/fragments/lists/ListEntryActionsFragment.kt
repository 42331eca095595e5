/*
 * Shows a bottom sheet of actions for one list entry, read from the fragment arguments under
 * ARG_LIST_ENTRY. The view binding is held only between onCreateView and onDestroyView.
 * onViewCreated fills in the title and year and wires the remove button. It then finds the
 * BottomSheetBehavior of the hosting CoordinatorLayout child and registers the inherited callback
 * on it. Tapping remove dismisses the sheet first and then notifies the listener.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.databinding.FragmentListEntryActionsBinding
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.ui.interaction.ListEntryActionsFragmentListener
import com.zalsanex.zalsanex.util.getSafeSerializable

class ListEntryActionsFragment : AbstractZalsanexBottomSheetFragment() {
    /**
     * Set by the host before showing; when null, the remove tap still dismisses the sheet but
     * reports nothing.
     */
    var listener: ListEntryActionsFragmentListener? = null
    /**
     * Nulled in onDestroyView so the fragment keeps no view references once its view is gone.
     */
    private var binding: FragmentListEntryActionsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentListEntryActionsBinding.inflate(inflater, container, false)
        return checkNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let { binding ->
            arguments?.getSafeSerializable(ARG_LIST_ENTRY, ListEntry::class.java)?.let {
                configureWith(binding, it)
            } ?: run {
                // Without a readable ListEntry argument, the remove button only closes the sheet.
                binding.buttonRemoveFromList.setOnClickListener { dismiss() }
            }
            (binding.root.parent as? View)?.let { parentView ->
                (parentView.layoutParams as? CoordinatorLayout.LayoutParams)?.let { layoutParams ->
                    (layoutParams.behavior as? BottomSheetBehavior<*>)?.let { behavior ->
                        bottomSheetBehavior = behavior
                        // Stored in the inherited field so the base class callback follows the
                        // sheet's state changes.
                        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Private API

    private fun configureWith(binding: FragmentListEntryActionsBinding, listEntry: ListEntry) {
        binding.titleView.text = listEntry.film.name
        listEntry.film.releaseYear?.let { binding.yearView.text = it.toString() }
        // Dismissing happens before the listener call, so the sheet closes whatever the listener
        // then does.
        binding.buttonRemoveFromList.setOnClickListener {
            dismiss()
            listener?.removeListEntryTapped(listEntry)
        }
    }

    // Companion

    companion object {
        /**
         * Callers put a Serializable ListEntry under this key; onViewCreated reads it back with
         * the same class.
         */
        const val ARG_LIST_ENTRY = "ARG_LIST_ENTRY"
    }
}

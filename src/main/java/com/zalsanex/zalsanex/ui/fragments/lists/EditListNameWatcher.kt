/*
 * Passes the list name to EditListFragment.setListName after every edit of the name field.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.text.Editable
import android.text.TextWatcher
import com.zalsanex.zalsanex.databinding.FragmentEditListBinding

/** Passes each edit of the list name field to the list editor. */
class EditListNameWatcher(
    private val binding: FragmentEditListBinding,
    private val fragment: EditListFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Only afterTextChanged matters; the two earlier callbacks are empty.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Reads the field through the binding instead of the Editable argument, so a null Editable
        // still sends the text.
        fragment.setListName(binding.listName.text.toString())
    }
}

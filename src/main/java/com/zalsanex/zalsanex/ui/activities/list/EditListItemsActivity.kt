/*
 * Hosts a single EditEditListItemsFragment, created with isDialog set to true, below a toolbar
 * that has an up button and the films title. onCreate relies on _binding having been set by
 * setupViewBinding during super.onCreate. If it is still null, onCreate returns before setting up
 * the toolbar or fragment. The root view also gets top padding for the system window inset.
 */
package com.zalsanex.zalsanex.ui.activities.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityEditListItemsBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.lists.EditEditListItemsFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class EditListItemsActivity : AbstractZalsanexActivity() {

    companion object {
        const val FILM_COUNT = "FILM_COUNT"
        private const val EDIT_LIST_FRAGMENT = "EDIT_LIST_FRAGMENT"
    }

    private var _binding: ActivityEditListItemsBinding? = null
    override val coordinatorView: View? get() = _binding?.root
    override val toolbar: Toolbar? get() = _binding?.toolbar?.toolbar
    override val activityIndicator: ZalsanexSpinner? get() = null

    override fun displayInNavigationDrawer() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, so the value is already in place while the base
        // class's onCreate runs.
        trackingScreenName = "Edit list items"
        super.onCreate(savedInstanceState)

        val binding = _binding ?: return

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.films)
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // A fragment already under this tag, such as one restored after recreation, is removed in
        // the same transaction that adds the new one. This leaves exactly one instance in the
        // content container.
        var editListFragment = supportFragmentManager.findFragmentByTag(EDIT_LIST_FRAGMENT)
        if (editListFragment != null) {
            fragmentTransaction.remove(editListFragment)
        }

        val isDialog = true
        editListFragment = EditEditListItemsFragment.newInstance(isDialog)
        fragmentTransaction.add(binding.content.id, editListFragment, EDIT_LIST_FRAGMENT)
        fragmentTransaction.commit()

        // The top system inset is added to the top padding value passed in. For example, a padding
        // of 0 and an inset of 24 give a top padding of 24. The other sides keep their padding.
        binding.root.doOnApplyWindowInsets { v, insets, padding ->
            @Suppress("DEPRECATION")
            v.setPadding(
                padding.left,
                padding.top + insets.systemWindowInsetTop,
                padding.right,
                padding.bottom,
            )
        }
    }

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): View {
        val binding = ActivityEditListItemsBinding.inflate(inflater, parent, attachToParent)
        _binding = binding
        return binding.root
    }
}

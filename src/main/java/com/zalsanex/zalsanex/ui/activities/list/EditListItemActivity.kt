package com.zalsanex.zalsanex.ui.activities.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.databinding.ActivityEditListItemBinding
import com.zalsanex.zalsanex.ui.fragments.lists.EditListItemFragment
import com.zalsanex.zalsanex.ui.navigation.listEntryType
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlin.reflect.typeOf

/**
 * Edits one entry for the older list editor (EditEditListItemsFragment): takes LIST_ENTRY_ARG and
 * LIST_ENTRY_POSITION_ARG, shows EditListItemFragment, and returns the edited entry with both the
 * original position and the chosen one (LIST_ENTRY_POSITION_TO_ARG).
 */
class EditListItemActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEditListItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing position extra becomes 0.
        val position = intent.getIntExtra("LIST_ENTRY_POSITION_ARG", 0)
        // On recreation the fragment manager restores the host and its graph, and the host is
        // found again as the primary navigation fragment.
        val navHostFragment = if (savedInstanceState == null) NavHostFragment().also {
            supportFragmentManager.commitNow {
                replace(binding.content.id, it)
                setPrimaryNavigationFragment(it)
            }
            // Read after the host is committed. Without an entry, onCreate returns from finish()
            // before any graph is set.
            val entry = intent.extras?.getSafeSerializable("LIST_ENTRY_ARG", ListEntry::class.java) ?: return finish()
            it.navController.graph = it.navController.createGraph(EditListActivity.Route.EditListItem(entry, position)) {
                // The custom nav type lets the route carry a ListEntry.
                fragment<EditListItemFragment, EditListActivity.Route.EditListItem>(mapOf(typeOf<ListEntry>() to NavType.listEntryType))
            }
        } else supportFragmentManager.primaryNavigationFragment as NavHostFragment
        // Registered in both branches, so a restored host still reports back. position comes from
        // the intent, so it stays the original index even after recreation, and a missing
        // ARG_LIST_ENTRY_POSITION_TO reads as 0.
        navHostFragment.childFragmentManager.setFragmentResultListener(EditListItemFragment.REQUEST_KEY, this) { _, bundle ->
            val result = Intent()
                .putExtra("LIST_ENTRY_ARG", bundle.getSafeSerializable(EditListItemFragment.ARG_LIST_ENTRY, ListEntry::class.java))
                .putExtra("LIST_ENTRY_POSITION_ARG", position)
                .putExtra("LIST_ENTRY_POSITION_TO_ARG", bundle.getInt(EditListItemFragment.ARG_LIST_ENTRY_POSITION_TO))
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
}

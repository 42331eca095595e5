/*
 * Shows the video store screen. It supplies its inflated binding, toolbar and root view to the
 * shared activity base, sets the toolbar as the action bar with a localised title, and pads the
 * toolbar's top by the status-bar inset.
 */
package com.zalsanex.zalsanex.ui.activities.videostore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityVideoStoreLibraryBinding
import com.zalsanex.zalsanex.helpers.InitialPadding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.helpers.getTopInsetWithStatusBar
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class VideoStoreLibraryActivity : AbstractZalsanexActivity() {
    /**
     * Assigned only in setupViewBinding. The toolbar and coordinatorView getters and onCreate all
     * read it, so that call must have run first.
     */
    private lateinit var binding: ActivityVideoStoreLibraryBinding
    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        binding = ActivityVideoStoreLibraryBinding.inflate(inflater, parent, attachToRoot)
        return binding.root
    }
    override val toolbar: Toolbar get() = binding.includedToolbar.toolbar
    override val coordinatorView: View get() = binding.root
    /**
     * No spinner view is supplied for this screen.
     */
    override val activityIndicator: ZalsanexSpinner? get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = binding.includedToolbar.toolbar
        val title = getString(R.string.video_store_zalsanex)

        setSupportActionBar(toolbar)
        // The title is set on both the action bar and the toolbar itself.
        supportActionBar?.title = title
        toolbar.title = title

        binding.includedToolbar.toolbar
            .doOnApplyWindowInsets(::applyToolbarPadding)
    }

    private fun applyToolbarPadding(
        view: View,
        insets: WindowInsetsCompat,
        initialPadding: InitialPadding
    ) {
        // Starts from the initial padding rather than the current one, so repeated inset passes do
        // not stack: an initial top of 8 with a 24 inset gives 32 every time.
        view.setPadding(
            initialPadding.left,
            initialPadding.top + insets.getTopInsetWithStatusBar(),
            initialPadding.right,
            initialPadding.bottom
        )
    }
}

/*
 * Lets the user pick one language for a RequestLanguage passed in the launching intent and returns
 * the builder as the activity result. loadContent shows a LanguagesFragment seeded with the
 * builder's current language code, and the fragment reports the choice through languageSelected. A
 * selection, including null, is written into the builder and returned at once, so no view model or
 * local selection state is kept. Save returns the builder as received; close finishes without a
 * result.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityDynamicFilterBinding
import com.zalsanex.zalsanex.model.filter.RequestLanguage
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.browse.LanguageSelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.LanguagesFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import java.io.Serializable

class FilterLanguageActivity : AbstractZalsanexActivity(), LanguageSelectionListener {

    companion object {
        /**
         * Intent extra key for the incoming RequestBuilder; the result is returned under
         * ARG_REQUEST_BUILDER.
         */
        val ARG_BUILDER = "ARG_BUILDER"
    }

    /**
     * Filled by setupViewBinding; loadContent and onCreate stop early while it is null.
     */
    private var _binding: ActivityDynamicFilterBinding? = null

    private fun loadContent() {
        val binding = _binding ?: return

        val ft = supportFragmentManager.beginTransaction()
        // Any earlier list fragment is removed in the same transaction, so only one stays under
        // the FRAG_LIST tag.
        val prev = supportFragmentManager.findFragmentByTag("FRAG_LIST")

        if (prev != null) {
            ft.remove(prev)
        }

        @Suppress("UNCHECKED_CAST")
        val builder = (intent.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>)
        // Passes the builder's current language code, or null when the builder is missing, is not
        // a RequestLanguage, or has no language.
        val fragment = LanguagesFragment.newInstance(true, (builder as? RequestLanguage)?.language?.code)
        ft.add(binding.content.id, fragment, "FRAG_LIST")

        ft.commit()
    }

    private fun setResultAndFinishCurrentActivity(selectedBuilder: RequestBuilder<*>) {
        val intent = Intent()
        intent.putExtra("ARG_REQUEST_BUILDER", selectedBuilder as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun displayInNavigationDrawer(): Boolean = false

    // Actions

    override fun languageSelected(language: Language?) {
        // The builder is reread from the intent on each call; anything other than a
        // RequestLanguage makes the selection a no-op and keeps the screen open.
        @Suppress("UNCHECKED_CAST")
        val builder = (intent.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>)
        if (builder == null || builder !is RequestLanguage) return

        // A null language is stored as is, which clears the filter, and the builder is returned
        // right away.
        builder.language = language
        setResultAndFinishCurrentActivity(builder)
    }

    // Abstract Activity methods

    override val activityIndicator: ZalsanexSpinner? get() = null

    override val coordinatorView: View? get() = _binding?.root

    override val toolbar: Toolbar? get() = _binding?.toolbarInclude?.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "FilterLanguage"

        super.onCreate(savedInstanceState)

        // Skips toolbar and content setup if super.onCreate did not produce a binding.
        val binding = _binding ?: return

        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            title = "Language"
        }
        binding.toolbarInclude.toolbar.title = "Language"

        loadContent()
    }

    // Menu

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_save -> {
                // Language choices are applied in languageSelected, so save returns the builder
                // unchanged, or just closes when there is none.
                @Suppress("UNCHECKED_CAST")
                val builder = (intent.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>)
                if (builder != null) {
                    setResultAndFinishCurrentActivity(builder)
                } else {
                    finish()
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // View Binding

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        // Keeps the binding for later use and gives its root to the base class.
        ActivityDynamicFilterBinding.inflate(inflater, parent, attachToRoot).apply {
            _binding = this

            return root
        }
    }

}

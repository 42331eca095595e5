/*
 * Lets the user pick a country for a request builder passed in the intent, showing a
 * CountriesFragment in the content area. loadContent swaps in a fresh fragment preselected with
 * the builder's current country code. When the fragment reports a selection, the country is
 * written into the builder, which is returned with RESULT_OK under "ARG_REQUEST_BUILDER". The save
 * action returns the builder as received.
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
import androidx.fragment.app.FragmentTransaction

import com.zalsanex.api.model.Country
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityDynamicFilterBinding
import com.zalsanex.zalsanex.model.filter.RequestCountry
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.browse.CountriesFragment
import com.zalsanex.zalsanex.ui.fragments.browse.CountrySelectionListener
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

/**
 * Request a country for an operation
 *
 * Activity with navigation toolbar
 */
class FilterCountryActivity : AbstractZalsanexActivity(), CountrySelectionListener {
    private var _binding: ActivityDynamicFilterBinding? = null
    /**
     * Any fragment tagged FRAG_LIST is removed in the same transaction before the new one is
     * added, so the container holds a single list.
     */
    private fun loadContent() {
        val binding = _binding ?: return
        var transaction: FragmentTransaction? = null
        transaction = supportFragmentManager.beginTransaction()
        var f = supportFragmentManager.findFragmentByTag(FRAG_LIST)
        if (f != null) {
            transaction.remove(f)
        }

        // The preselected code stays null unless the builder is a RequestCountry with a country
        // set, so a builder holding no country opens the list with nothing preselected.
        val builder = intent!!.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>
        var code: String? = null
        if (builder is RequestCountry) {
            val country = builder.country
            if (country != null)
                code = country.code
        }
        f = CountriesFragment.newInstance(true, code)

        transaction.add(binding.content.id, f, FRAG_LIST)
        transaction.commit()
    }

    private fun setResultAndFinishCurrentActivity(builder: RequestBuilder<*>) {
        val intent = Intent()
        intent.putExtra("ARG_REQUEST_BUILDER", builder)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Builders that are not RequestCountry are ignored, so the screen stays open and no result is
     * set.
     */
    override fun countrySelected(country: Country?) {
        val builder = intent!!.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>
        if (builder != null && builder is RequestCountry) {
            (builder as RequestCountry).country = country
            setResultAndFinishCurrentActivity(builder)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "FilterLanguage"
        super.onCreate(savedInstanceState)
        // Toolbar setup and content loading happen only once the binding exists.
        val binding = _binding ?: return
        setSupportActionBar(binding.toolbarInclude.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            supportActionBar!!.title = "Country"
        }
        binding.toolbarInclude.toolbar.title = "Country"
        loadContent()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            // Returns the builder unchanged because only countrySelected writes a country; with no
            // builder extra the screen closes without a result.
            R.id.action_save -> {
                val builder = intent!!.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>
                if (builder != null) {
                    setResultAndFinishCurrentActivity(builder)
                } else {
                    finish()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        return ActivityDynamicFilterBinding.inflate(inflater, parent, attachToRoot).also { _binding = it }.root
    }

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    override val coordinatorView: View?
        get() = _binding?.root
    override val toolbar: Toolbar?
        get() = _binding?.toolbarInclude?.toolbar
    /**
     * This screen provides no loading indicator.
     */
    override val activityIndicator: ZalsanexSpinner?
        get() = null

    companion object {
        /**
         * Key of the incoming builder extra; results are returned under "ARG_REQUEST_BUILDER"
         * instead.
         */
        val ARG_BUILDER = "ARG_BUILDER"
        private const val FRAG_LIST = "FRAG_LIST"
    }
}

/*
 * Shows a filter screen for services. It reads a request builder from the launching intent. When
 * that builder is a RequestService, it also reads the availability types and services, hands all
 * of them to the view model, and then shows one list fragment. The toolbar offers close and save,
 * and save returns the view model's request to the caller as the activity result. onCreate reads
 * the binding only after super.onCreate and stops if it is still null, so setupViewBinding must
 * have run by then.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityDynamicFilterBinding
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.browse.FilterServiceFragment
import com.zalsanex.zalsanex.ui.fragments.browse.FilterServiceViewModel
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import java.io.Serializable

class FilterServiceActivity : AbstractZalsanexActivity() {
    companion object {
        /**
         * Keys for the extras of the launching intent. The result is returned under a separate
         * literal key.
         */
        const val ARG_BUILDER = "ARG_BUILDER"
        const val ARG_AVAILABILITY_TYPES = "ARG_AVAILABILITY_TYPES"
        const val ARG_SERVICES = "ARG_SERVICES"

        /**
         * Tag used to find and replace the list fragment in the content container.
         */
        private const val FRAG_LIST = "FRAG_LIST"
    }

    private var _binding: ActivityDynamicFilterBinding? = null

    private val viewModel: FilterServiceViewModel by viewModels()

    private fun loadContent() {
        val binding = _binding ?: return

        val builder = intent.extras?.getSerializable(ARG_BUILDER) as? RequestBuilder<*>

        // Only a RequestService builder feeds the view model. Any other type, or no builder, skips
        // this block, but the fragment is still shown.
        if (builder is RequestService) {
            val availabilityTypes = intent.extras?.getSerializable(ARG_AVAILABILITY_TYPES) as List<AvailabilityType>
            val services = intent.extras?.getSerializable(ARG_SERVICES) as List<Service>

            viewModel.loadFilterServiceData(availabilityTypes, services)
            viewModel.request = builder
        }

        val transaction = supportFragmentManager.beginTransaction()

        // Removing any fragment already tagged FRAG_LIST keeps exactly one list fragment in the
        // container, for example after a call following recreation.
        val oldFrag = supportFragmentManager.findFragmentByTag(FRAG_LIST)
        if (oldFrag != null) {
            transaction.remove(oldFrag)
        }

        val fragList = FilterServiceFragment()
        transaction.add(binding.content.id, fragList, FRAG_LIST)

        transaction.commit()
    }

    private fun setResultAndFinishCurrentActivity(builder: RequestBuilder<*>) {
        val initializeIntent = Intent()
        // The builder goes back under "ARG_REQUEST_BUILDER", not ARG_BUILDER, so callers must read
        // this key.
        initializeIntent.putExtra("ARG_REQUEST_BUILDER", builder as Serializable)
        setResult(RESULT_OK, initializeIntent)
        finish()
    }

    // region AbstractZalsanexActivity Override
    override val activityIndicator: ZalsanexSpinner? get() = null

    override fun displayInNavigationDrawer(): Boolean = false
    // endregion

    override val coordinatorView: View? get() = _binding?.root

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "FilterService"

        super.onCreate(savedInstanceState)

        val binding = _binding ?: return

        // Bind the toolbar
        setSupportActionBar(binding.toolbarInclude.toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            it.title = "Service"
        }
        // The title is set on both the action bar and the toolbar property, which both resolve to
        // the same toolbar view.
        toolbar?.setTitle("Service")

        loadContent()
    }

    override val toolbar: Toolbar? get() {
        return _binding?.toolbarInclude?.toolbar
    }

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): View {
        _binding = ActivityDynamicFilterBinding.inflate(inflater, parent, attachToParent)

        // The non-null assertion holds because _binding was assigned on the line above.
        return _binding!!.root
    }

    // region AppCompatActivity Override
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Finishing without setResult leaves the default canceled result, so the caller gets
            // no builder back.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_save -> {
                // Copies the screen's current state into the request before it is read, so the
                // returned builder reflects the user's edits.
                viewModel.updateRequestFromView()
                setResultAndFinishCurrentActivity(viewModel.request!! as RequestBuilder<*>)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    // endregion
}

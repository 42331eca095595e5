/*
 * The upgrade screen, built in code. A vertical column holds two child fragment containers for the
 * Pro and Patron cards, followed by the info layout. The column sits inside a scroll view wrapped
 * by a SwipeRefreshLayout. The spinner follows the shared view model's productsLoading flow, and
 * pulling down calls reloadProducts. The view model's one-shot events become snack bars. The info
 * buttons enter an offer code, restore purchases, or open the privacy and terms pages in the
 * in-app web route.
 */
package com.zalsanex.zalsanex.ui.fragments.upgrade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentUpgradeInfoBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showNeutralSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.launch

/**
 * The upgrade screen: the Pro and Patron cards (each buys through the shared UpgradeViewModel),
 * then offer code, restore purchases, privacy and terms. Pulling down reloads the products.
 */
class UpgradeFragment : Fragment() {

    // Activity-scoped: the cards read the same instance.
    private val viewModel: UpgradeViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The order of addView sets the layout order: the Pro card, then the Patron card, then the
        // info rows.
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The containers use fixed resource ids so the child FragmentManager can put the restored
        // cards back into them after recreation.
        column.addView(FragmentContainerView(context).apply { id = R.id.content_container })
        column.addView(FragmentContainerView(context).apply { id = R.id.contents_container })
        val info = FragmentUpgradeInfoBinding.inflate(inflater, column, true)
        configureInfo(info)

        val refresh = SwipeRefreshLayout(context).apply { id = R.id.swiperefresh }
        // SwipeRefreshLayout hosts a single child, so the scroll view wraps the whole column.
        refresh.addView(NestedScrollView(context).apply { addView(column) })
        refresh.setOnRefreshListener { viewModel.reloadProducts(requireContext()) }
        // flowWithLifecycle collects only while the view is at least STARTED. The spinner mirrors
        // productsLoading, including loads started in onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.productsLoading.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect {
                refresh.isRefreshing = it
            }
        }

        // The cards are added only on first creation. After recreation the child FragmentManager
        // restores them itself, and adding them again would create duplicates.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.content_container, UpgradeCardFragmentPro())
                .add(R.id.contents_container, UpgradeCardFragmentPatron())
                .commit()
        }
        return refresh
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handled flag is set on the event itself, so an event that LiveData redelivers to a
        // new observer (for example after rotation) shows no second snack bar.
        viewModel.eventLiveData.observe(viewLifecycleOwner) { event ->
            if (event == null || event.handled) return@observe
            event.handled = true
            when (event) {
                is UpgradeViewModel.Event.Processing -> showNeutralSnackBar("Processing…")
                is UpgradeViewModel.Event.Success -> showSuccessSnackBar(event.message)
                is UpgradeViewModel.Event.Error -> showErrorSnackBar(event.message)
            }
        }
        // Products are reloaded each time the view is created, including after recreation. The
        // refresh spinner shows this through productsLoading.
        viewModel.reloadProducts(requireContext())
    }

    private fun configureInfo(info: FragmentUpgradeInfoBinding) {
        info.enterCodeButton.setText(R.string.enter_code)
        info.enterCodeButton.setOnClickListener {
            val input = EditText(requireContext())
            // The text is passed to updateCode unchanged when OK is tapped, empty or not. Cancel
            // closes the dialog without calling the view model.
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.enter_code)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.updateCode(input.text.toString()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        info.restoreButton.text = "Restore purchases"
        info.restoreButton.setOnClickListener { viewModel.restorePurchases(requireContext()) }
        info.privacyLabel.text = "Privacy policy"
        info.privacyLabel.setOnClickListener { openWeb("https://zalsanex.com/legal/privacy-notice/") }
        info.termsOfUseLabel.text = "Terms of use"
        info.termsOfUseLabel.setOnClickListener { openWeb("https://zalsanex.com/legal/terms-of-use/") }
    }

    private fun openWeb(url: String) {
        // Opens the URL in the app's Web route with the bottom inset applied and slide animations,
        // instead of an external browser.
        findNavController().navigate(Route.Web(url, insetNavigationBar = true)) { slideAnimations() }
    }
}

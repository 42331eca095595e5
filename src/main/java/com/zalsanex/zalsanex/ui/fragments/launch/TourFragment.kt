/*
 * Shows a full-screen, frameless dialog that pages through six tour screens, with a tab strip that
 * follows the pager, while a view model loads popular films. The shared `showing` flow is set true
 * when the tour is shown or created. It returns to false only when the fragment is destroyed for a
 * reason other than a configuration change, so observers can tell whether the tour is up.
 * `enableEdgeToEdge` lets the dialog window draw past the screen limits and needs the dialog to
 * exist first, so it runs from `onViewCreated`.
 */
package com.zalsanex.zalsanex.ui.fragments.launch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import kotlinx.coroutines.flow.MutableStateFlow

class TourFragment : DialogFragment() {
    companion object {
        val showing = MutableStateFlow(false)
        const val TAG = "tour-fragment"

        fun show(manager: FragmentManager): Boolean {
            // Committing a fragment transaction after state is saved throws, so this returns false
            // and leaves `showing` untouched.
            if (manager.isStateSaved) return false
            showing.value = true
            val fragment = TourFragment()
            fragment.show(manager, TAG)
            return true
        }
    }

    private val viewModel: PopularBackdropTimerViewModel by viewModels()
    private lateinit var viewPager: ViewPager2
    private lateinit var tourIndicator: TabLayout
    private lateinit var tourAdapter: TourAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set again here because a fragment restored by the system is recreated without going
        // through `show`.
        showing.value = true
        setStyle(STYLE_NO_FRAME, R.style.Theme_Zalsanex_FullScreenDialog)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tour, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        viewModel.loadPopularFilms()

        tourAdapter = TourAdapter(this)
        viewPager = view.findViewById(R.id.tour_pager)!!
        viewPager.adapter = tourAdapter
        tourIndicator = view.findViewById(R.id.tour_indicator)!!
        // The tabs get no text, so the mediator only keeps the indicator in step with the pager.
        TabLayoutMediator(tourIndicator, viewPager) { tab, position ->
            // Used to set the TextView on each tab if desired
        }
            .attach()

        view.addNavigationBarPadding()
    }

    override fun onDestroyView() {
        // Detaching the adapter before the view goes lets the pager's page fragments be released
        // along with it.
        viewPager.adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // On rotation the fragment is recreated and sets `showing` again, so skipping this keeps
        // it from briefly dropping to false.
        if (activity?.isChangingConfigurations == true) return
        showing.value = false
    }


    class TourAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 6
        override fun createFragment(position: Int): Fragment {
            // Position 0 and any out-of-range position fall to `else`, so the rate page comes
            // first and onboarding closes the tour at 5.
            return when (position) {
                1 -> TourPage.newInstance(R.string.tour_diary, R.drawable.tour_diary)
                2 -> TourPage.newInstance(R.string.tour_review, R.drawable.tour_review)
                3 -> TourPage.newInstance(R.string.tour_activity, R.drawable.tour_activity)
                4 -> TourPage.newInstance(R.string.tour_lists, R.drawable.tour_lists)
                5 -> TourOnboarding()
                else ->  TourPage.newInstance(R.string.tour_rate, R.drawable.tour_rate)
            }
        }
    }
}

fun DialogFragment.enableEdgeToEdge() {
    val dialog = requireNotNull(dialog) {
        "Dialog is null, this function must be called after dialog has been created, e.g. in onViewCreated()."
    }
    // If the dialog has no window, no flags are set.
    dialog.window?.setFlags(
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
    )
}

/*
 * Handles the view model's ShowOnboardingModal event by logging it, running
 * OnboardingSeenMarker(fragment).markSeen() in the view lifecycle scope and showing a fresh
 * OnboardingDialogFragment on the child fragment manager.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.zalsanex.zalsanex.ui.fragments.modals.OnboardingDialogFragment

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class OnboardingModalCollector(private val fragment: SignedInPopularFilmsFragment) :
    FlowCollector<PopularViewModel.Event> {
    override suspend fun emit(event: PopularViewModel.Event) {
        when (event) {
            PopularViewModel.Event.ShowOnboardingModal -> {
                Log.d("SignedInPopularFilms\uD83E\uDDE9", "showing onboarding modal.")
                // Launched separately, so the dialog is shown without waiting for markSeen to
                // finish.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    OnboardingSeenMarker(fragment).markSeen()
                }

                val onboardingDialogFragment = OnboardingDialogFragment()
                // The "onboarding-modal" tag lets the child fragment manager find this dialog
                // later.
                onboardingDialogFragment.show(fragment.childFragmentManager, "onboarding-modal")
            }
        }
    }
}

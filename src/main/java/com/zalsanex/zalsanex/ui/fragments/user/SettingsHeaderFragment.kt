/*
 * Builds the settings header, which shows a "Signed in as" title, a button to open auth settings
 * and a sign-out button. It also shows a resend-validation button whenever the member in the
 * activity-scoped view model is not validated. The fragment also serves as the sign-out dialog's
 * listener. On confirmed sign-out it calls the API manager. On success it hands RESET_APP to the
 * host activity and finishes it, and on failure it shows an error snackbar.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.FragmentSettingsHeaderBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.fragments.modals.SignOutDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.SignOutDialogListener
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class SettingsHeaderFragment : Fragment(), SignOutDialogListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so each callback copies it into a
     * local first.
     */
    private var binding: FragmentSettingsHeaderBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsHeaderBinding.inflate(inflater, container, false)

        // The !! cannot fail here because binding was assigned on the line above.
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        val currentMember = CurrentMemberManager.currentMember

        // With no current member, the title keeps whatever text the layout gives it.
        if (currentMember != null) {
            binding.titleView.text= buildSpannedString {
                append("Signed in as ")
                append(currentMember.displayName, Fonts.getSpan(Fonts.Style.SEMIBOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Scoped to the activity, so this instance is shared with other fragments of the same
        // activity.
        val viewModel: SettingsViewModel by activityViewModels()

        binding.authSettingsButton.setOnClickListener {
            findNavController().navigate(SettingsActivity.Route.AuthSettings) {
                slideAnimations()
            }
        }

        binding.signOutButton.setOnClickListener {
            SignOutDialogFragment().show(childFragmentManager, "sign-out")
        }

        // Collects only while the view is at least STARTED. States without memberData are dropped,
        // so the button keeps its layout visibility until member data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .mapNotNull { it.memberData }
                .map { it.isValidated }
                .collect {
                    when (it) {
                        true -> binding.resendEmailValidationButton.visibility = View.GONE
                        false -> {
                            binding.resendEmailValidationButton.visibility = View.VISIBLE
                            // Set again on each false emission, replacing the earlier listener
                            // rather than adding one.
                            binding.resendEmailValidationButton.setOnClickListener {
                                viewModel.resendValidation()
                            }
                        }
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onSignOut() {
        // Runs in the view's scope, so leaving the screen before signOut returns cancels the whole
        // chain.
        viewLifecycleOwner.lifecycleScope.launch {
            val manager = ZalsanexAPIManager.shared()

            manager.signOut().onSuccess {
                activity?.let {
                    // RESET_APP lets the launching activity react to the sign-out once this one
                    // finishes.
                    it.setResult(SettingsFragment.RESET_APP)
                    it.finish()
                }
            }.onFailure { error ->
                showErrorSnackBar("Error signing out".withError(error))
            }
        }
    }
}

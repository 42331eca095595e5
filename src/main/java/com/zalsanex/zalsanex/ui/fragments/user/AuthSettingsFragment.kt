/*
 * A settings screen whose buttons open the password and two-factor settings routes, using slide
 * animations. The binding is created in onCreateView, used in onViewCreated and cleared in
 * onDestroyView. Any view work must therefore happen between those callbacks.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentAuthSettingsBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity

class AuthSettingsFragment : Fragment() {

    /**
     * This is null before onCreateView and after onDestroyView, so the fragment holds no view
     * references while it has no view.
     */
    private var binding: FragmentAuthSettingsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val b = FragmentAuthSettingsBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The tracking screen is set before the binding check, so it runs even when no binding
        // exists.
        setTrackingScreen(TrackScreen.Settings.Auth)

        // With no binding, nothing gets wired and the buttons stay inert.
        val b = binding ?: return

        b.toolbarInclude.toolbar.title = getString(R.string.settings_auth_settings)
        // The toolbar's navigation icon pops this screen off the back stack.
        b.toolbarInclude.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

        b.changePasswordButton.setOnClickListener {
            findNavController().navigate(SettingsActivity.Route.PasswordSettings){ slideAnimations() }
        }

        b.twoFaButton.setOnClickListener {
            findNavController().navigate(SettingsActivity.Route.TwoFASettings){ slideAnimations() }
        }

        // The root gets padding for the navigation bar, so the content stays clear of it.
        b.root.addNavigationBarPadding()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

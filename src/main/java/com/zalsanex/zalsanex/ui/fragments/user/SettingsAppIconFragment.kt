/*
 * Shows the launcher icons in a list grouped under headers and lets the user switch the app's
 * icon. A tap goes to onAppIconTapped. Users without the CanChangeAppIcon capability who tap a
 * non-free icon are sent to the upgrade screen. Otherwise the icon is stored in selectedIcon and
 * the app navigates to a confirmation route. The confirmation's answer returns through the
 * fragment result listener registered in onViewCreated, which applies selectedIcon with
 * Context.setIcon and reports the outcome in a snackbar, so a tap must set selectedIcon before
 * that result arrives.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentBrowseStaticDataBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity

class SettingsAppIconFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBrowseStaticDataBinding.inflate(inflater, container, false)
        // The binding is kept in a nullable field so onDestroyView can drop it; the !! holds
        // because the field was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This local copy shadows the nullable field, so the rest of the method works on a
        // non-null binding.
        val binding = binding ?: return
        TrackScreen.Settings.ChangeAppIcon.log()
        binding.toolbarInclude.toolbar.apply {
            title = getString(R.string.settings_app_icon)
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }
        binding.listView.apply {
            setHasFixedSize(true)
            // Taps on icon rows reach onAppIconTapped through this function reference. The items
            // list is built on first access here, while the fragment is attached, so its getString
            // calls have a context.
            adapter = AppIconsAdapter(::onAppIconTapped).apply {
                submitList(items)
            }
        }
        binding.root.addNavigationBarPadding()
        // The answer arrives under this request key with a boolean under "changeAppIcon". Success
        // needs that flag to be true and setIcon to return a successful result, so a false flag, a
        // null selectedIcon or a missing context all lead to the error snackbar.
        setFragmentResultListener("ConfirmChangeAppIconDialogFragment.REQUEST_KEY") { _, bundle ->
            val success = bundle.getBoolean("changeAppIcon") &&
                selectedIcon?.let { context?.setIcon(it) }?.isSuccess == true
            if (success) {
                // success can only be true when selectedIcon was non-null, so the !! here holds.
                showSuccessSnackBar(getString(R.string.settings_app_icon_changed, getString(selectedIcon!!.label)))
            } else {
                showErrorSnackBar(getString(R.string.settings_app_icon_failure_notice))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy; onViewCreated
        // returns early when it is null.
        binding = null
    }

    private var binding: FragmentBrowseStaticDataBinding? = null
    /**
     * Set only in onAppIconTapped, just before navigating to the confirmation, and read when its
     * result comes back.
     */
    private var selectedIcon: AppIcon? = null

    /**
     * These icons may be applied without the capability: the four at the top of items and the six
     * under the pride header.
     */
    private val freeIcons by lazy {
        listOf(
            AppIcon.Primary,
            AppIcon.BlackSwan,
            AppIcon.TheGrey,
            AppIcon.WhiteSquall,
            AppIcon.Pride,
            AppIcon.PrideProgress,
            AppIcon.PrideLesbian,
            AppIcon.PrideGayMen,
            AppIcon.PrideBisexual,
            AppIcon.PrideTransgender,
        )
    }

    /**
     * Read once per fragment instance, so a capability change while this fragment lives is not
     * seen.
     */
    private val canChangeAppIcon by lazy { Capabilities.get(MemberAccount.Capability.CanChangeAppIcon) }

    /**
     * The order here is the display order. Every header except pride is marked locked when the
     * user lacks the capability. For example, without the capability the colors header gets true
     * and the pride header gets false, which matches the icons listed in freeIcons.
     */
    private val items by lazy {
        listOf(
            AppIconsAdapter.Item.AppIcon(AppIcon.Primary),
            AppIconsAdapter.Item.AppIcon(AppIcon.BlackSwan),
            AppIconsAdapter.Item.AppIcon(AppIcon.TheGrey),
            AppIconsAdapter.Item.AppIcon(AppIcon.WhiteSquall),
            AppIconsAdapter.Item.Header(getString(R.string.settings_app_icon_header_colors), lockedHeader()),
            AppIconsAdapter.Item.AppIcon(AppIcon.LegoBatman),
            AppIconsAdapter.Item.AppIcon(AppIcon.BlueVelvet),
            AppIconsAdapter.Item.AppIcon(AppIcon.TheColorPurple),
            AppIconsAdapter.Item.AppIcon(AppIcon.GreenRoom),
            AppIconsAdapter.Item.AppIcon(AppIcon.Twilight),
            AppIconsAdapter.Item.AppIcon(AppIcon.MysteriousSkin),
            AppIconsAdapter.Item.AppIcon(AppIcon.ButImACheerleader),
            AppIconsAdapter.Item.AppIcon(AppIcon.PrettyInPink),
            AppIconsAdapter.Item.AppIcon(AppIcon.LittleMissSunshine),
            AppIconsAdapter.Item.AppIcon(AppIcon.TheWolfOfSnowHollow),
            AppIconsAdapter.Item.Header(getString(R.string.settings_app_icon_header_alternates), lockedHeader()),
            AppIconsAdapter.Item.AppIcon(AppIcon.TheNeonDemon),
            AppIconsAdapter.Item.AppIcon(AppIcon.ColorOutOfSpace),
            AppIconsAdapter.Item.Header(getString(R.string.settings_app_icon_header_seasonal), lockedHeader()),
            AppIconsAdapter.Item.AppIcon(AppIcon.Horrorville),
            AppIconsAdapter.Item.AppIcon(AppIcon.ThereWillBeBlood),
            AppIconsAdapter.Item.AppIcon(AppIcon.BlackChristmas),
            AppIconsAdapter.Item.AppIcon(AppIcon.WhiteChristmas),
            AppIconsAdapter.Item.AppIcon(AppIcon.Valentines),
            AppIconsAdapter.Item.Header(getString(R.string.settings_app_icon_header_fan_favorites), lockedHeader()),
            AppIconsAdapter.Item.AppIcon(AppIcon.Backrooms),
            AppIconsAdapter.Item.AppIcon(AppIcon.Obsession),
            AppIconsAdapter.Item.AppIcon(AppIcon.LaLaLand),
            AppIconsAdapter.Item.AppIcon(AppIcon.IntoTheSpiderVerse),
            AppIconsAdapter.Item.AppIcon(AppIcon.AcrossTheSpiderVerse),
            AppIconsAdapter.Item.AppIcon(AppIcon.Barbie),
            AppIconsAdapter.Item.AppIcon(AppIcon.Oppenheimer),
            AppIconsAdapter.Item.AppIcon(AppIcon.DreamBig),
            AppIconsAdapter.Item.Header(getString(R.string.settings_app_icon_header_pride), false),
            AppIconsAdapter.Item.AppIcon(AppIcon.Pride),
            AppIconsAdapter.Item.AppIcon(AppIcon.PrideProgress),
            AppIconsAdapter.Item.AppIcon(AppIcon.PrideLesbian),
            AppIconsAdapter.Item.AppIcon(AppIcon.PrideGayMen),
            AppIconsAdapter.Item.AppIcon(AppIcon.PrideBisexual),
            AppIconsAdapter.Item.AppIcon(AppIcon.PrideTransgender),
        )
    }

    private fun lockedHeader() = !canChangeAppIcon

    /**
     * Example: a user without the capability who taps LegoBatman opens UpgradeActivity and leaves
     * selectedIcon unchanged, while tapping PrideLesbian goes on to the confirmation.
     */
    private fun onAppIconTapped(item: AppIcon) {
        if (!canChangeAppIcon && item !in freeIcons) {
            startActivity(Intent(context, UpgradeActivity::class.java))
            return
        }

        selectedIcon = item

        // The route carries only the localized label for display; the icon itself stays in
        // selectedIcon for the result listener.
        findNavController().navigate(
            SettingsActivity.Route.ConfirmChangeAppIcon(
                getString(item.label),
            ),
        )
    }
}

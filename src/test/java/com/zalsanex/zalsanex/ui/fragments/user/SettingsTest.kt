/*
 * Drives the settings screens end to end under Robolectric, reaching them as a member does: a
 * signed-in main activity, then the Me tab, then the toolbar icon that starts SettingsActivity.
 * The test builds SettingsActivity itself from the intent it captured. Each test taps through one
 * part of settings and checks the outcome against the account read back through the API's whoAmI
 * call, or against package manager, data store or web view state. openSettings keeps the captured
 * intent in settingsIntent, so a test can later hand the settings result back to the main activity
 * that asked for it. Screens are closed after every test.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.content.ComponentName
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.user.NotificationSettingsActivity
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.fragments.film.FindFilmFragment
import com.zalsanex.zalsanex.ui.fragments.login.WelcomeFragment
import com.zalsanex.zalsanex.ui.fragments.modals.ConfirmChangeAppIconDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.DisableAccountDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.SignOutDialogFragment
import com.zalsanex.zalsanex.ui.fragments.upgrade.UpgradeFragment
import com.zalsanex.zalsanex.ui.fragments.user.notifications.PushNotificationSettingsFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreLibraryFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreRentalFragment
import com.zalsanex.zalsanex.ui.fragments.web.AdvancedSettingsFragment
import com.zalsanex.zalsanex.ui.fragments.web.SettingsTwoFAFragment
import com.zalsanex.zalsanex.ui.item.FavoriteFilmsAdapter
import com.zalsanex.zalsanex.AppContainer
import com.zalsanex.zalsanex.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** Settings, opened from the Me tab's toolbar as a user does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    /**
     * Runs after every test, so screens one test opened are closed before the next test starts.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Only the property read matters here; its value is discarded, and the read happens
            // once per class, before any test.
            StandIn.url
        }
    }

    /** Signs [member] in, opens the Me tab and taps its toolbar's settings icon; the settings screen then starts. */
    private fun openSettings(member: String = "alice"): SettingsActivity = openSettings(StandIn.startSignedIn(member))

    /**
     * Holds the intent the Me tab last used to start settings, replaced on every openSettings call
     * and null before the first one; the sign-out test needs it to match the result it delivers
     * back to the main activity.
     */
    private var settingsIntent: android.content.Intent? = null

    /**
     * Takes an already signed-in main activity, so a test that must keep that activity to receive
     * results can pass it in instead of using the member-name overload.
     */
    private fun openSettings(main: MainActivity): SettingsActivity {
        main.tab(R.id.nav_profile)
        waitFor("the Me tab") { fragments(main).any { it is MeFragment && it.isResumed } }
        val me = fragments(main).filterIsInstance<MeFragment>().first()
        // The toolbar that has a navigation icon is the one whose first image button opens
        // settings; waiting for the icon keeps the tap from landing before that toolbar is set up.
        waitFor("the Me toolbar") { me.view!!.all<MaterialToolbar>().any { it.navigationIcon != null } }
        me.view!!.all<MaterialToolbar>().first { it.navigationIcon != null }.all<android.widget.ImageButton>().first().performClick()
        // Settings is started for a result, so Robolectric records the intent instead of launching
        // anything; the test builds the activity from that intent itself and first checks that it
        // names SettingsActivity.
        val intent = shadowOf(main).nextStartedActivityForResult.intent.also { settingsIntent = it }
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)
        // setup() takes the activity through create, start and resume, so the wait below can find
        // a resumed SettingsFragment.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        waitFor("Settings") { fragments(settings).any { it is SettingsFragment && it.isResumed } }
        return settings
    }

    /**
     * Reads the account fresh on every call. getOrThrow rethrows a failed call, and the cast
     * throws on any answer but 200, so a broken read fails the test instead of yielding old data.
     */
    private fun account() = runBlocking {
        (ZalsanexAPIManager.shared().meAPI.whoAmI().getOrThrow() as MeApi.WhoAmIResponseStatus._200).value
    }

    @Test
    fun profileEditIsSavedToTheAccount() {
        // Sets the location, picks the second pronoun and saves from the toolbar, then checks both
        // values on the account the API returns.
        val settings = openSettings()
        val profile = fragments(settings).filterIsInstance<SettingsProfileFragment>().first().view!!
        val location = profile.findViewById<EditText>(R.id.location)
        val givenName = profile.findViewById<EditText>(R.id.given_name)
        // Typing waits until the loaded account has filled the form, so the edit is made on the
        // filled form.
        waitFor("the account in the form") { givenName.text.toString() == "Alice" }
        location.setText("Lyon")
        val pronoun = profile.findViewById<AutoCompleteTextView>(R.id.pronoun_spinner)
        // Exactly two pronoun options are expected; the click below picks index 1, the second of
        // them, which shows as "he / him".
        waitFor("the pronouns") { pronoun.adapter?.count == 2 }
        pronoun.showDropDown()
        // The dropdown opens in its own popup window, so its list is looked for in the top window
        // and not among the activity's views.
        waitFrames("the pronoun choices") { topWindow().all<android.widget.ListView>().any { it.childCount == 2 } }
        // performItemClick with position 1 and id 1 selects the second entry as a tap on that row
        // would.
        topWindow().all<android.widget.ListView>().first().let { it.performItemClick(it.getChildAt(1), 1, 1) }
        waitFor("the choice shown") { pronoun.text.toString() == "he / him" }
        // Saving goes through the toolbar menu's save action; a successful save finishes the
        // activity, which is what the next wait looks for.
        settings.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitFor("settings saved and closed") { settings.isFinishing }
        // account() is called once for each assertion, so each of them reads the state stored
        // after the save.
        assertEquals("Lyon", account().member.location)
        assertEquals("he / him", account().member.pronoun?.label)
    }

    @Test
    fun signOutShowsWelcome() {
        // The main activity is kept here because it must receive the settings result and restart
        // the app.
        val main = StandIn.startSignedIn("alice")
        val settings = openSettings(main)
        settings.findViewById<View>(R.id.sign_out_button).performClick()
        waitFor("the dialog") { fragments(settings).any { it is SignOutDialogFragment } }
        val dialog = fragments(settings).filterIsInstance<SignOutDialogFragment>().first()
        // The dialog's content is Compose; it can be tapped once the fragment is resumed and its
        // texts show up in the top window.
        waitFrames("the sign-out dialog") { dialog.isResumed && topWindow().composeTexts().isNotEmpty() }
        topWindow().composeButton(settings.getString(R.string.action_logout)).tap()
        waitFor("settings closed") { settings.isFinishing }
        // The Me tab hears the settings' answer and resets the app.
        shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).resultCode, null)
        waitFor("the app restarted") { main.isFinishing }
        // The restart is recorded as the next activity started from the old main activity;
        // building that intent shows where the app lands after signing out.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor("Welcome") { fragments(restarted).any { it is WelcomeFragment && it.isResumed } }
        // The member state must have left SignedIn, not merely the screen changed.
        assertFalse(CurrentMemberManager.state.value is CurrentMemberManager.State.SignedIn)
    }

    @Test
    fun disablingNeedsThePasswordAndSigningInAgainEndsIt() {
        val settings = openSettings("dana")
        // One pass through the disable flow: open the dialog, confirm, type the password into the
        // Compose field and press Disable. It is called twice below, with a wrong password and
        // then the right one.
        fun disable(password: String) {
            settings.findViewById<View>(R.id.disable_account).performClick()
            waitFor("the dialog") { fragments(settings).any { it is DisableAccountDialogFragment } }
            val dialog = fragments(settings).filterIsInstance<DisableAccountDialogFragment>().first()
            waitFrames("the disable dialog") { dialog.isResumed && topWindow().composeTexts().isNotEmpty() }
            topWindow().composeButton(settings.getString(R.string.disable_account)).tap()
            waitFor("the password form") { topWindow().composeTexts().contains("Password") }
            topWindow().composeField("Password").type(password)
            idle(200)
            topWindow().composeButton(settings.getString(R.string.action_disable)).tap()
        }
        // A wrong password shows the error text, and the account still answers with the same
        // username.
        disable("not-my-password")
        waitForText(settings, "Something went wrong trying to disable account")
        assertEquals("dana", account().member.username)

        // With the right password the account is disabled and settings finish.
        disable("password")
        waitFor("the account disabled and settings closed") { settings.isFinishing }
        // The dialog's promise: hidden until the member signs in again.
        StandIn.signIn("dana")
        // After signing in again, the account is read once more and answers with its username.
        assertEquals("dana", account().member.username)
    }

    @Test
    fun upgradeMeetsUnpaidBillingAndSaysSo() {
        val settings = openSettings("alice")
        settings.findViewById<View>(R.id.manage_subscriptions).performClick()
        waitFor("the upgrade screen") { fragments(settings).any { it is UpgradeFragment && it.isResumed } }
        // Play Billing can't be reached here: the screen says so, and nothing is offered for sale.
        waitForText(settings, "Unable set up billing service")
        // A visible, enabled "Subscribe" button would mean something was offered for sale; there
        // must be none.
        assertTrue(settings.window.decorView.all<android.widget.Button>().none { it.isShown && it.isEnabled && it.text == "Subscribe" })
        // Visiting the upgrade screen leaves the member's status at Pro.
        assertEquals(MemberStatus.Pro, account().member.memberStatus)
    }

    @Test
    fun passwordChangeChecksTheNewPasswordsAndTheCurrentOne() {
        val settings = openSettings("carol")
        settings.findViewById<View>(R.id.auth_settings_button).performClick()
        waitFor("sign-in settings") { fragments(settings).any { it is AuthSettingsFragment && it.isResumed } }
        settings.findViewById<View>(R.id.change_password_button).performClick()
        waitFor("the password form") { fragments(settings).any { it is SettingsPasswordFragment && it.isResumed } }
        val form = fragments(settings).filterIsInstance<SettingsPasswordFragment>().first().requireView()
        // Fills all three fields and presses the form's submit button, whose id is sign_in_button.
        fun fill(current: String, new: String, confirm: String) {
            form.findViewById<EditText>(R.id.current_password).setText(current)
            form.findViewById<EditText>(R.id.new_password).setText(new)
            form.findViewById<EditText>(R.id.confirm_password).setText(confirm)
            form.findViewById<View>(R.id.sign_in_button).performClick()
        }
        // The confirmation differs only in the case of its last letter, so the mismatch is caught
        // in the form itself; its error is asserted at once, with no wait.
        fill("password", "new-secret", "new-secreT")
        assertEquals(settings.getString(R.string.error_password_mismatch), form.findViewById<TextInputLayout>(R.id.new_password_wrapper).error)

        // Matching new passwords pass the form's own check, so the wrong current password is sent
        // to the API; its error comes back later, hence the wait.
        fill("not-my-password", "new-secret", "new-secret")
        waitFor("the API's answer") { form.findViewById<TextInputLayout>(R.id.current_password_wrapper).error != null }
        assertEquals(settings.getString(R.string.error_password_current), form.findViewById<TextInputLayout>(R.id.current_password_wrapper).error)
        // A rejected change leaves settings open.
        assertFalse(settings.isFinishing)
    }

    @Test
    fun choosingAnAppIconSwitchesTheLauncherComponent() {
        val settings = openSettings("alice")
        settings.findViewById<View>(R.id.change_app_icons).performClick()
        waitFor("the app icons") { fragments(settings).any { it is SettingsAppIconFragment && it.isResumed } }
        val list = fragments(settings).filterIsInstance<SettingsAppIconFragment>().first().requireView().findViewById<RecyclerView>(R.id.list_view)
        // Row 1 is the icon named by settings_app_icon_blackswan, which the snack bar text below
        // confirms.
        list.scrollToPosition(1)
        // The view holder exists only once the scrolled-to row has been laid out.
        waitFor("Black Swan's row") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFrames("the confirmation") { topWindow().composeTexts().contains(settings.getString(R.string.action_change_icon)) }
        topWindow().composeButton(settings.getString(R.string.action_change_icon)).tap()
        // The confirmation must be gone before the snack bar is looked for.
        waitFrames("the confirmation closed") { fragments(settings).none { it is ConfirmChangeAppIconDialogFragment } }
        // The snack bar waits for one an earlier screen left showing to slide away: its clock runs on.
        val changed = settings.getString(R.string.settings_app_icon_changed, settings.getString(R.string.settings_app_icon_blackswan))
        waitFrames("the snack bar") { StandIn.texts(settings.window.decorView).any { changed in it } }

        val pm = settings.packageManager
        // Choosing an icon switches launcher components: the chosen alias becomes enabled and the
        // Primary alias disabled.
        waitFor("the icon switched") { pm.getComponentEnabledSetting(ComponentName(settings, AppIcon.BlackSwan.componentName)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(ComponentName(settings, AppIcon.Primary.componentName)))
    }

    @Test
    fun aPushNotificationSwitchIsSavedToTheAccount() {
        val settings = openSettings("carol")
        settings.findViewById<View>(R.id.manage_push_notifications).performClick()
        waitFor("push settings") { fragments(settings).any { it is PushNotificationSettingsFragment && it.isResumed } }
        val list = fragments(settings).filterIsInstance<PushNotificationSettingsFragment>().first().requireView().findViewById<RecyclerView>(R.id.list_view)
        // The first switch under Activity: new followers.
        list.scrollToPosition(1)
        waitFor("the new-followers row") { list.findViewHolderForAdapterPosition(1) != null }
        // single() fails the test unless the row holds exactly one switch.
        val switch = list.findViewHolderForAdapterPosition(1)!!.itemView.all<android.widget.CompoundButton>().single()
        // The switch starts off for this member, so one click must turn the stored value to true.
        assertFalse(switch.isChecked)
        switch.performClick()
        // The result is read back from the account, not from the switch's own state.
        waitFor("the choice saved") { account().pushNotificationsForNewFollowers == true }
    }

    @Test
    fun notificationSettingsOpenedFromAPromptCloseWithTheirBackArrow() {
        // Signs in without a main activity, because the notification settings activity is built
        // directly here.
        StandIn.signIn("carol")
        // As the enable-notifications prompt (on a list, review or story) starts it.
        val activity = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        waitFor("push settings") { fragments(activity).any { it is PushNotificationSettingsFragment && it.isResumed } }
        val toolbar = fragments(activity).filterIsInstance<PushNotificationSettingsFragment>().first().requireView().all<MaterialToolbar>().first()
        // The toolbar's navigation button (the layout gives it no icon; its tap listener is the app's).
        (androidx.appcompat.widget.Toolbar::class.java.getDeclaredField("mNavButtonView").apply { isAccessible = true }.get(toolbar) as View).performClick()
        // The back arrow finishes the whole activity instead of popping a fragment.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emailChangeNeedsThePasswordAndReachesTheAccount() {
        val settings = openSettings("carol")
        val profile = fragments(settings).filterIsInstance<SettingsProfileFragment>().first().requireView()
        // The email field shows the current address once the account loads; tapping it opens a
        // separate email form instead of editing in place.
        waitFor("the account in the form") { profile.findViewById<EditText>(R.id.email_address).text.isNotEmpty() }
        profile.findViewById<View>(R.id.email_address).performClick()
        waitFor("the email form") { fragments(settings).any { it is SettingsEmailFragment && it.isResumed } }
        val form = fragments(settings).filterIsInstance<SettingsEmailFragment>().first().requireView()
        form.findViewById<EditText>(R.id.email_field).setText("carol@example.org")
        form.findViewById<View>(R.id.sign_in_button).performClick()
        // With no current password the form refuses on its own, so the required-field error is
        // asserted without a wait.
        assertEquals(settings.getString(R.string.error_field_required), form.findViewById<TextInputLayout>(R.id.current_password_wrapper).error)

        form.findViewById<EditText>(R.id.current_password).setText("password")
        // Now the password is given and the malformed address goes to the API, which rejects it;
        // the stored address stays as it was.
        form.findViewById<EditText>(R.id.email_field).setText("not-an-address")
        form.findViewById<View>(R.id.sign_in_button).performClick()
        waitFor("the API's answer") { form.findViewById<TextInputLayout>(R.id.email_field_wrapper).error != null }
        assertEquals(settings.getString(R.string.error_email_field_valid), form.findViewById<TextInputLayout>(R.id.email_field_wrapper).error)
        assertEquals("carol@example.com", account().emailAddress)

        // The password is still in its field, so sending a valid address now saves it.
        form.findViewById<EditText>(R.id.email_field).setText("carol@example.org")
        form.findViewById<View>(R.id.sign_in_button).performClick()
        waitFor("the new address saved") { account().emailAddress == "carol@example.org" }
        // The form closes (its progress window with it) within this test
        waitFrames("the email form closed") { fragments(settings).none { it is SettingsEmailFragment && it.view != null } }
    }

    @Test
    fun privacyChoicesTurnAnalyticsOff() {
        val settings = openSettings("alice")
        // The manager comes from the application's container, so its state can be checked after
        // the dialog has closed.
        val manager = (settings.application as ZalsanexApplication).container.privacyChoicesManager
        settings.findViewById<View>(R.id.privacy_choices).performClick()
        waitFor("the dialog") { fragments(settings).any { it is PrivacyChoicesDialogFragment } }
        waitFrames("the policy's purposes") { topWindow().composeTexts().contains("Analytics") }
        // The opt-out policy starts analytics on; the member switches it off and saves.
        val analytics = topWindow().composeNodes().first { it.config.contains(SemanticsProperties.ToggleableState) }
        assertEquals(ToggleableState.On, analytics.config[SemanticsProperties.ToggleableState])
        analytics.tap()
        // The node is looked up afresh on each check, so its new state is read.
        waitFrames("the switch off") { topWindow().composeNodes().first { it.config.contains(SemanticsProperties.ToggleableState) }.config[SemanticsProperties.ToggleableState] == ToggleableState.Off }
        topWindow().composeButton("Save").tap()
        waitFrames("the dialog closed") { fragments(settings).none { it is PrivacyChoicesDialogFragment } }
        // Saving both turns analytics off and marks the notice as completed.
        assertFalse(manager.analyticsAllowed)
        assertEquals(true, manager.state.value.noticeCompleted)
    }

    /** The page a settings web screen loads, once it has loaded one. */
    private fun loadedPage(web: () -> androidx.fragment.app.Fragment?): Uri {
        // Takes a lookup instead of a fragment because the fragment may not exist yet when this is
        // called; the lookup runs again on every check.
        waitFor("the web screen") { web()?.isResumed == true }
        val view = web()!!.requireView().findViewById<WebView>(R.id.web_view)
        // lastLoadedUrl stays null until the web view is told to load, and the URL is parsed only
        // after that.
        waitFor("the page to load") { shadowOf(view).lastLoadedUrl != null }
        return Uri.parse(shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun twoFactorSettingsOpenTheWebsitePageSignedInAndBackLeavesIt() {
        val settings = openSettings("carol")
        settings.findViewById<View>(R.id.auth_settings_button).performClick()
        waitFor("sign-in settings") { fragments(settings).any { it is AuthSettingsFragment && it.isResumed } }
        settings.findViewById<View>(R.id.two_fa_button).performClick()
        val page = loadedPage { fragments(settings).filterIsInstance<SettingsTwoFAFragment>().firstOrNull() }
        // trimEnd makes a trailing slash irrelevant: "/user/two-factor-auth/" and
        // "/user/two-factor-auth" both pass.
        assertEquals("/user/two-factor-auth", page.path!!.trimEnd('/'))
        // The login token lets the website know the member.
        assertTrue(!page.getQueryParameter("urt").isNullOrEmpty())
        // Back leaves the page for sign-in settings.
        settings.onBackPressedDispatcher.onBackPressed()
        // The back press pops the web page, and sign-in settings become the resumed screen again.
        waitFor("sign-in settings again") { fragments(settings).any { it is AuthSettingsFragment && it.isResumed } }
    }

    @Test
    fun advancedSettingsOpenTheWebsiteSettingsSignedIn() {
        val settings = openSettings("carol")
        settings.findViewById<View>(R.id.advanced_settings).performClick()
        val page = loadedPage { fragments(settings).filterIsInstance<AdvancedSettingsFragment>().firstOrNull() }
        assertEquals("/settings", page.path!!.trimEnd('/'))
        // The query must carry fromApp with the value true, as well as a login token.
        assertEquals("true", page.getQueryParameter("fromApp"))
        assertTrue(!page.getQueryParameter("urt").isNullOrEmpty())
    }

    @Test
    fun withNoLanguageModelOnTheDeviceThereIsNothingToDelete() {
        val settings = openSettings("carol")
        // The delete-models row is hidden once the check finds no model; the wait covers that
        // check, which finishes after the screen shows.
        waitFor("the language models checked") { settings.findViewById<View>(R.id.delete_languages_models).visibility == View.GONE }
        assertTrue(settings.findViewById<View>(R.id.advanced_settings).isShown)
        // Crew settings are for crew only.
        assertFalse(settings.findViewById<View>(R.id.site_url_switch).isShown)
    }

    @Test
    fun theCrewStagingToggleIsStoredForTheNextStart() {
        // Only this crew account sees the staging switch.
        val settings = openSettings("crew")
        val switch = settings.findViewById<android.widget.CompoundButton>(R.id.site_url_switch)
        assertTrue(switch.isShown)
        idle(300) // the stored value arrives first
        // A missing key counts as false, matching an unset preference to the switch being off.
        val before = runBlocking { settings.dataStore.data.first()[AppContainer.useStagingURLPreferenceKey] ?: false }
        assertEquals(before, switch.isChecked)
        switch.performClick()
        // The stored value must become the opposite of before; a still-missing key gives null,
        // which never equals !before, so the wait goes on until the value is written.
        waitFor("the choice stored") { runBlocking { settings.dataStore.data.first()[AppContainer.useStagingURLPreferenceKey] } == !before }
    }

    @Test
    fun aRentalOpensFromTheVideoStoreSettings() {
        val settings = openSettings("alice")
        settings.findViewById<View>(R.id.zalsanex_video_store).performClick()
        waitFor("the library") { fragments(settings).any { it is VideoStoreLibraryFragment && it.isResumed } }
        val list = fragments(settings).filterIsInstance<VideoStoreLibraryFragment>().first().requireView().findViewById<RecyclerView>(R.id.list_view)
        // Position 1 is clicked below, so at least two items are needed.
        waitFor("alice's rental") { (list.adapter?.itemCount ?: 0) > 1 }
        list.scrollToPosition(1)
        waitFor("its row") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("the rental page") { fragments(settings).any { it is VideoStoreRentalFragment && it.isResumed } }
    }

    @Test
    fun aFavouriteFilmChosenForAnEmptySlotIsSavedToTheProfile() {
        val settings = openSettings("dora")
        val list = fragments(settings).filterIsInstance<SettingsFavoriteFragment>().first().requireView().findViewById<RecyclerView>(R.id.settings_favorites_list_view)
        // dora has no favourites: four empty slots, the first of which opens the film search.
        waitFor("the slots") { list.adapter?.itemCount == 4 }
        // The empty slot's row as the list binds it (the list may lie below the screen's fold)
        val adapter = list.adapter as FavoriteFilmsAdapter
        // Creating and binding the holder by hand gives the row its click handling without it
        // being laid out on screen.
        adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView.performClick()
        waitFor("the film search") { fragments(settings).any { it is FindFilmFragment && it.isResumed } }
        // The search field's id comes from the Material library's open search view.
        settings.findViewById<EditText>(com.google.android.material.R.id.open_search_view_edit_text).setText("Orbital")
        waitFrames("the search's answer") { StandIn.texts(settings.window.decorView).any { "Orbital Drift" in it } }
        // The first result row is the one picked; the test expects its film id to be f2.
        settings.findViewById<RecyclerView>(R.id.listView).getChildAt(0).performClick()
        waitFor("Settings again") { fragments(settings).any { it is SettingsFragment && it.isResumed } }
        settings.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitFor("settings saved and closed") { settings.isFinishing }
        // The empty first slot has been filled, so the saved favourites are that single film.
        assertEquals(listOf("f2"), account().member.favoriteFilms!!.map { it.id })
    }

    @Test
    fun sharedLogsAreUploaded() {
        val settings = openSettings("carol")
        // Opens the share-logs dialog, whose Share button is Compose and is found by its text in
        // the top window.
        settings.findViewById<View>(R.id.send_logs).performClick()
        waitFor("the dialog") { fragments(settings).any { it is com.zalsanex.zalsanex.ui.fragments.modals.ShareLogsDialogFragment } }
        waitFrames("the share dialog") { topWindow().composeTexts().contains(settings.getString(R.string.action_share)) }
        topWindow().composeButton(settings.getString(R.string.action_share)).tap()
        // The success toast's text is the proof that the upload went through.
        waitForText(settings, settings.getString(R.string.share_logs_success_toast))
    }
}

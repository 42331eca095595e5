/*
 * Drives the sign-in screens under Robolectric and checks the result through
 * CurrentMemberManager's state. Most tests open LoginActivity through openLogin, which signs out,
 * starts MainActivity, taps a Welcome button and builds LoginActivity from the intent that tap
 * recorded, so the screen starts from the same intent the app would use. signedInAs reads the
 * signed-in username back, or null for any other state. Because member state lives in shared
 * singletons, each test goes through openLogin's sign-out or signs in itself, and closeScreens
 * runs after every test.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.content.Intent
import android.widget.EditText
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.databinding.FragmentLoginJoinBinding
import com.zalsanex.zalsanex.databinding.FragmentLoginResetPasswordBinding
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.user.LoginActivity
import com.zalsanex.zalsanex.ui.fragments.modals.TwoFADialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.junit.After

/** Sign-in, two-factor sign-in, sign-up and password reset through LoginActivity's screens. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        // JUnit 4 needs @BeforeClass methods to be static; @JvmStatic makes this companion
        // function one.
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // The value read is discarded: only the side effects of evaluating StandIn.url count,
            // and they happen once before any test in the class.
            StandIn.url
        }
    }

    /** Signed out, the Welcome screen's Sign in (or Join) button starts LoginActivity: started here with that intent. */
    private fun openLogin(join: Boolean = false): ActivityController<LoginActivity> {
        // Signed out once the API client is up, as MainActivity's start leaves a member without a token.
        runBlocking { (RuntimeEnvironment.getApplication() as ZalsanexApplication).container.apiManagerReady.join() }
        // Both sign-outs must follow the join above: the API manager's sign-in is only cleared
        // once its client exists, and without both MainActivity could start with a member and skip
        // Welcome.
        CurrentMemberManager.signOut()
        runBlocking { ZalsanexAPIManager.shared().signOutWithoutRevoke() }
        // setup() takes MainActivity through create, start and resume, so its first screen is
        // built.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Welcome must be resumed before the tap, or findViewById below returns null and the click
        // throws.
        waitFor("Welcome") { fragments(main).any { it is WelcomeFragment && it.isResumed } }
        // join picks the button: true taps create-account, which opens the Join form; false taps
        // sign-in.
        main.findViewById<android.view.View>(if (join) R.id.button_create_account else R.id.button_sign_in).performClick()
        // Robolectric records the started activity instead of running it; nextStartedActivity pops
        // that intent so LoginActivity can be built from it here.
        val intent: Intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
    }

    /**
     * A safe cast: any state other than SignedIn gives null, so a rejected sign-in reads null
     * rather than throwing.
     */
    private fun signedInAs() = (CurrentMemberManager.state.value as? CurrentMemberManager.State.SignedIn)?.member?.username

    @Test
    fun signInFinishesTheScreen() {
        val login = openLogin().get()
        // single() fails the test if the sign-in form is absent or present more than once.
        val form = fragments(login).filterIsInstance<SignInFragment>().single()
        form.requireView().findViewById<EditText>(R.id.username).setText("alice")
        form.requireView().findViewById<EditText>(R.id.password).setText("password")
        val go = form.requireView().findViewById<android.widget.Button>(R.id.go_button)
        // The button says what it does.
        assertEquals(login.getString(R.string.sign_in), go.text.toString())
        go.performClick()
        // Success is judged first by LoginActivity finishing, then by the manager's member.
        waitFor("the sign-in screen to close") { login.isFinishing }
        assertEquals("alice", signedInAs())
    }

    @Test
    fun twoFactorSignInAsksForTheCodeAndRejectsAWrongOne() {
        val login = openLogin().get()
        val form = fragments(login).filterIsInstance<SignInFragment>().single()
        form.requireView().findViewById<EditText>(R.id.username).setText("bob")
        form.requireView().findViewById<EditText>(R.id.password).setText("password")
        form.requireView().findViewById<android.view.View>(R.id.go_button).performClick()
        // For this account a correct password brings up the code prompt instead of finishing the
        // screen, so the test waits for TwoFADialogFragment to resume.
        waitFor("the code prompt") { fragments(login).any { it is TwoFADialogFragment && it.isResumed } }
        // The prompt's Continue hands the code to the sign-in form (TwoFADialogFragment.onSubmit).
        form.requestLoginWithTwoFACode("bob", "password", "000000")
        // A wrong code shows an error, leaves nobody signed in and keeps the screen open, so the
        // same form can take the right code next.
        waitForText(login, "Incorrect code")
        assertEquals(null, signedInAs())
        form.requestLoginWithTwoFACode("bob", "password", "123456")
        waitFor("the sign-in screen to close") { login.isFinishing }
        assertEquals("bob", signedInAs())
    }

    @Test
    fun joinFlagsMistakesThenCreatesTheMemberAndSignsIn() {
        val login = openLogin(join = true).get()
        // The view binding gives typed access to the Join form's fields and their input layouts.
        val join = FragmentLoginJoinBinding.bind(fragments(login).filterIsInstance<JoinFragment>().single().requireView())
        join.emailAddress.setText("erin@")
        join.password.setText("abc")
        // The errors appear as the text changes, with no tap on Go: a partial address and a
        // three-letter password each set their layout's error.
        assertEquals("Invalid email address", join.emailInputLayout.error?.toString())
        assertEquals("Password is too short", join.passwordInputLayout.error?.toString())
        join.emailAddress.setText("erin@example.com")
        join.password.setText("harbour22")
        join.termsOfUseSwitch.isChecked = true
        join.username.setText("alice")
        // The taken-username error comes asynchronously, so it is polled for rather than asserted
        // at once.
        waitFor("the taken username to be flagged") { join.usernameInputLayout.error?.toString() == "Username is taken" }
        // A taken username keeps Go disabled even with a valid address, a long enough password and
        // the terms accepted.
        assertFalse(join.goButton.isEnabled)
        join.username.setText("erin")
        waitFor("the free username to be accepted") { join.goButton.isEnabled }
        join.goButton.performClick()
        waitFor("the sign-in screen to close") { login.isFinishing }
        assertEquals("erin", signedInAs())
        // whoAmI reads the new account back from the API, so the address is checked beyond local
        // state; the cast fails the test on any status other than 200.
        val me = runBlocking { ZalsanexAPIManager.shared().meAPI.whoAmI().getOrThrow() } as MeApi.WhoAmIResponseStatus._200
        assertEquals("erin@example.com", me.value.emailAddress)
    }

    @Test
    fun resetPasswordAsksForTheAddressThenSaysTheLinkIsSent() {
        val login = openLogin().get()
        fragments(login).filterIsInstance<SignInFragment>().single().requireView().findViewById<android.view.View>(R.id.reset_password_button).performClick()
        // Idling the main looper lets the tap's fragment change take effect before the reset form
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val reset = FragmentLoginResetPasswordBinding.bind(fragments(login).filterIsInstance<ResetPasswordFragment>().single().requireView())
        // Go with the address field empty must set the field's validation error.
        reset.goButton.performClick()
        assertEquals(login.getString(R.string.error_email_field_valid), reset.usernameInputLayout.error?.toString())
        reset.username.setText("alice@example.com")
        reset.goButton.performClick()
        waitForText(login, "A link has been sent to your email address")
    }

    @Test
    fun theResetFormStaysAfterRotation() {
        val controller = openLogin()
        fragments(controller.get()).filterIsInstance<SignInFragment>().single().requireView().findViewById<android.view.View>(R.id.reset_password_button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // recreate() destroys and rebuilds the activity as a configuration change does; the reset
        // form must come back in place of the sign-in form.
        val rotated = controller.recreate().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, fragments(rotated).filterIsInstance<ResetPasswordFragment>().size)
        assertFalse(fragments(rotated).any { it is SignInFragment })
    }

    @Test
    fun signingOutClearsTheMembersCapabilities() {
        StandIn.signIn("carol")
        // The capability arrives some time after sign-in, so it is polled for.
        waitFor("carol's capabilities") { Capabilities.contains(MemberAccount.Capability.CanSeeReviewTranslations) }
        CurrentMemberManager.signOut()
        // Clearing is asynchronous as well: the capabilities flow must empty after sign-out.
        waitFor("no capabilities once signed out") { CurrentMemberManager.capabilities.value.isEmpty() }
    }
}

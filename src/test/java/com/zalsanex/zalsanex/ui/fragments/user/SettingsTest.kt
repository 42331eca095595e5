package com.zalsanex.zalsanex.ui.fragments.user

import android.widget.EditText
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.MeApi
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Settings (issue 17), opened from the Me tab's toolbar as a user does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    /** Signs [member] in, opens the Me tab and taps its toolbar's settings icon; the settings screen then starts. */
    private fun openSettings(member: String = "alice"): SettingsActivity {
        val main = StandIn.startSignedIn(member)
        main.tab(R.id.nav_profile)
        waitFor("the Me tab") { fragments(main).any { it is MeFragment && it.isResumed } }
        val me = fragments(main).filterIsInstance<MeFragment>().first()
        waitFor("the Me toolbar") { me.view!!.all<MaterialToolbar>().any { it.navigationIcon != null } }
        me.view!!.all<MaterialToolbar>().first { it.navigationIcon != null }.all<android.widget.ImageButton>().first().performClick()
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        waitFor("Settings") { fragments(settings).any { it is SettingsFragment && it.isResumed } }
        return settings
    }

    private fun account() = runBlocking {
        (ZalsanexAPIManager.shared().meAPI.whoAmI().getOrThrow() as MeApi.WhoAmIResponseStatus._200).value
    }

    @Test
    fun profileEditIsSavedToTheAccount() {
        val settings = openSettings()
        val profile = fragments(settings).filterIsInstance<SettingsProfileFragment>().first().view!!
        val location = profile.findViewById<EditText>(R.id.location)
        val givenName = profile.findViewById<EditText>(R.id.given_name)
        waitFor("the account in the form") { givenName.text.toString() == "Alice" }
        location.setText("Lyon")
        settings.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitFor("settings saved and closed") { settings.isFinishing }
        assertEquals("Lyon", account().member.location)
    }
}

/*
 * Signs a member in and checks the PrivacyChoicesManager held by the app's container, before and
 * after the member refuses tracking. It first waits for a settled state: a loaded policy, a
 * signed-in member and no refresh running, since the allowed flags depend on both the policy and
 * the member. Saving analytics and advertising as false must then turn off every flag that depends
 * on the choice.
 */
package com.zalsanex.zalsanex.services

import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.ZalsanexApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The privacy-choices rule, through the manager the app's container builds: the
 * API's tracking policy and the member decide whether analytics may collect and whether the
 * choices dialog must be asked.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyChoicesTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    @Test
    fun anOptOutPolicyAllowsAnalyticsUntilTheMemberRefuses() {
        StandIn.signIn("alice")
        val manager = (RuntimeEnvironment.getApplication() as ZalsanexApplication).container.privacyChoicesManager
        waitFor("the policy for the member") { manager.state.value.let { !it.refreshing && it.policy != null && it.signedIn } }
        // Nothing chosen yet: the opt-out policy lets analytics collect, and the choice is still to be asked.
        assertTrue(manager.analyticsAllowed)
        assertTrue(manager.state.value.needsChoice)
        // The member's account has not opted out of sale sharing, so advertising may too.
        assertTrue(manager.advertisingAllowed)

        // The save is made against the policy the state holds now, and the call must return true.
        assertTrue(runBlocking { manager.saveTrackingNow(analytics = false, advertising = false, shownPolicy = manager.state.value.policy) })
        assertFalse(manager.analyticsAllowed)
        assertTrue(manager.state.value.analyticsDenied)
        // Once a choice is saved, the dialog no longer needs to ask, even though the answer was a
        // refusal.
        assertFalse(manager.state.value.needsChoice)
        assertFalse(manager.advertisingAllowed)
    }
}

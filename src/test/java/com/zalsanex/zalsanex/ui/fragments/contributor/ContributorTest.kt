package com.zalsanex.zalsanex.ui.fragments.contributor

import com.zalsanex.api.model.ContributionType
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.screen
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.scrollToText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTabTitled
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitForText
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Cast and crew pages (issue 16): a director's films, then the Bio tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContributorTest {
    companion object {
        @JvmStatic @BeforeClass fun standIn() { StandIn.url }
    }

    @Test
    fun aDirectorsPageListsTheirFilmsAndBio() {
        val activity = StandIn.startSignedIn()
        activity.contributorSelected("c1", ContributionType.Director)
        screen<ContributorFragment>(activity)
        waitForText(activity, "Agnès Durand")
        screen<ContributionsFragment>(activity)
        scrollToText(activity, "Paper Weddings 2")
        tapTabTitled(activity, "Bio")
        screen<ContributorBioFragment>(activity)
        waitForText(activity, "French director.")
    }
}

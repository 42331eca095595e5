/*
 * Signs a member in, navigates the film route to an id the server does not know, and waits for the
 * film page's error text. The wait succeeds only if the text joins the fixed prefix with the
 * message from the server's error body, so a generic message would make it time out.
 */
package com.zalsanex.zalsanex.api

import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ui.navigation.Route
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.After

/**
 * How an API error status reaches the screen as its CommonThrowable: a film the API does not
 * know answers 404, which the film page maps to CommonThrowable.NotFound and shows with the server's message.
 */
@RunWith(RobolectricTestRunner::class)
class CommonThrowableTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    @Test
    fun aMissingFilmIsNotFoundWithTheServersMessage() {
        // startSignedIn also resets the shared dispatcher and snack bars, so nothing left by
        // earlier tests holds this screen back.
        val activity = StandIn.startSignedIn("carol")
        // As a tap on a film does (MainActivity.filmSelected).
        activity.navController!!.navigate(Route.Film("f-missing"))
        // NotFound carries the error body: its message is the server's ("Film not found"), not a generic one.
        waitForText(activity, "Error loading film – Film not found")
    }
}

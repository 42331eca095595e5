/*
 * Checks under Robolectric that UrlUtil.parseUrlStringToUri gives scheme-relative links https and
 * maps blank input to the given default.
 */
package com.zalsanex.zalsanex.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UrlUtilTest {
    @Test
    fun schemeRelativeLinkOpensOverHttpsAndBlankFallsBackToDefault() {
        assertEquals("https://a.example/x", UrlUtil.parseUrlStringToUri("//a.example/x", "https://d.example").toString())
        // A lone space counts as blank, so the default comes back unchanged.
        assertEquals("https://d.example", UrlUtil.parseUrlStringToUri(" ", "https://d.example").toString())
    }
}

package com.zalsanex.zalsanex.ui.fragments.search

import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @Test
    fun scratch() {
        StandIn.url
        runBlocking { (RuntimeEnvironment.getApplication() as ZalsanexApplication).container.apiManagerReady.join() }
        val r = runBlocking { ZalsanexAPIManager.shared().authAPI.checkUsername("alice") }
        System.err.println("SCRATCH $r ${r.exceptionOrNull()?.stackTraceToString()?.take(1500)}")
    }
}

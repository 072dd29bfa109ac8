package com.pelmeria.freeoldmovie

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.SiteServer
import java.time.Duration

/** The app under Robolectric, with the stand-in web sites started once per test class. */
@RunWith(RobolectricTestRunner::class)
abstract class SitesTest {
    // A device creates the manifest's providers; Robolectric leaves that to the test.
    @Before
    fun installProviders() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    companion object {
        lateinit var server: SiteServer

        @JvmStatic
        @BeforeClass
        fun startSites() {
            server = SiteServer.start()
            System.setProperty("freeoldmovie.server", server.url)
        }

        @JvmStatic
        @AfterClass
        fun stopSites() = server.stop()
    }
}

/** Runs the main looper (its clock too, for posted delays) until cond holds, as the network answers. */
fun waitFor(timeoutMs: Long = 10000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (cond()) return
        Thread.sleep(20)
    }
    fail("condition not met in $timeoutMs ms")
}

package com.pelmeria.freeoldmovie

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import io.reactivex.plugins.RxJavaPlugins
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.SiteServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.Executors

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

/** Runs block with the app pointed at a one-off site whose answer(request) is the body of every reply. */
fun withSite(answer: (HttpExchange) -> ByteArray, block: () -> Unit) {
    val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    http.createContext("/") { ex ->
        val b = answer(ex)
        ex.sendResponseHeaders(200, b.size.toLong())
        ex.responseBody.use { it.write(b) }
    }
    http.executor = Executors.newCachedThreadPool()
    http.start()
    System.setProperty("freeoldmovie.server", "http://127.0.0.1:${http.address.port}")
    try {
        block()
    } finally {
        http.stop(0)
        System.setProperty("freeoldmovie.server", SitesTest.server.url)
    }
}

/** Runs block with the sites answering the late requests half a second late, so that a user can act before the reply. */
fun slowSites(late: (String) -> Boolean = { true }, block: () -> Unit) = withSite({ ex ->
    if (late(ex.requestURI.toString())) Thread.sleep(500)
    OkHttpClient().newCall(Request.Builder().url(SitesTest.server.url + ex.requestURI)
        .header("Host", ex.requestHeaders.getFirst("Host")).build()).execute().body()!!.bytes()
}, block)

/** Runs block, then throws what a reply's callback threw meanwhile (RxJava only prints it). */
fun noCrash(block: () -> Unit) {
    var error: Throwable? = null
    RxJavaPlugins.setErrorHandler { error = it }
    try { block() } finally { RxJavaPlugins.reset() }
    error?.let { throw it }
}

/*
 * Drives DetailMovieSFActivity through three shared helper scenarios. Each one takes the activity
 * class held in c and a /movie/ path on the test server.
 */
package com.pelmeria.freeoldmovie.ui.detail

import com.pelmeria.freeoldmovie.SitesTest
import org.junit.Test

/** Job 12: the Classic Flix detail screen. */
class DetailMovieSFActivityTest : SitesTest() {
    private val c = DetailMovieSFActivity::class.java

    /**
     * Passes /movie/101 on speedflix.com with its title, the year 1954, a description and its
     * 101.mp4 video, then three other titles and the 103.mp4 video.
     */
    @Test
    fun showsPlaysAndReloads() = detailFlow(c, "/movie/101", "https://speedflix.com",
        listOf("The Last Time I Saw Paris", "1954", "A writer remembers his love affair in post-war Paris.",
            "https://speedflix.com/videos/101.mp4"),
        listOf("Angel and the Badman", "Kansas City Confidential", "The Little Princess"),
        "https://speedflix.com/videos/103.mp4")

    @Test
    fun serverErrorTryAgain() = serverDownThenUp(c, "/movie/104", "The Little Princess")

    @Test
    fun leaving() = leaveWhileLoading(c, "/movie/101")
}

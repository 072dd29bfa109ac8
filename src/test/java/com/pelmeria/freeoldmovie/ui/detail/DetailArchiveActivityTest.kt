/*
 * Opens DetailArchiveActivity against the test archive site and against one-off sites built in the
 * tests, checking the chapter rows, the URL the player holds, the related grid, Favorite and
 * history. rows reads the chapter list on screen, and open, text, url and texts come from the
 * shared detail test helpers.
 */
package com.pelmeria.freeoldmovie.ui.detail

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.database.MoviesDao
import com.pelmeria.freeoldmovie.waitFor
import com.pelmeria.freeoldmovie.withSite
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 11: the archive detail screen. */
class DetailArchiveActivityTest : SitesTest() {
    private val c = DetailArchiveActivity::class.java
    private val dl = "https://archive.org/download/"
    /**
     * The title block these one-off pages carry, so the screen's title reads T.
     */
    private val TITLE = """<div class="thats-left"><h1><span>T</span></h1></div>"""

    /**
     * Each visible chapter row becomes its number, title and time joined by spaces and trimmed, so
     * a row without a time ends at its title; a hidden list gives no rows.
     */
    private fun DetailArchiveActivity.rows(): List<String> {
        val rv = findViewById<RecyclerView>(R.id.mRcChapter)
        return if (rv.visibility != View.VISIBLE) emptyList() else
            (0 until rv.childCount).map { rv.getChildAt(it) }.map { r ->
                listOf(R.id.mNum, R.id.mTitleChapter, R.id.mTimeChapter).joinToString(" ") { r.findViewById<TextView>(it).text }.trim()
            }
    }

    /** A serial: chapters, a chapter tap, filtered related films, a one-part film, Favorite and history. */
    @Test
    fun chaptersRelatedFavoriteHistory() {
        val a = open(c, "/details/flash_gordon_1936")
        waitFor { a.rows().size == 3 }
        assertEquals(listOf("Flash Gordon", "1936", "Flash Gordon flies to the planet Mongo to save the Earth."),
            listOf(a.text(R.id.mTitleDetail), a.text(R.id.mYearDetail), a.text(R.id.mTvAboutDetail)))
        assertEquals(listOf("1 Chapter 1: The Planet of Peril 20:00", "2 Chapter 2: The Tunnel of Terror 19:10",
            "3 Chapter 3: Captured by Shark Men 18:50"), a.rows())
        // The first chapter is loaded into the player before any tap.
        assertEquals(dl + "flash_gordon_1936/flash_gordon_1936_1.mp4", a.url())
        // Tapping the third row switches the player to part _3.
        a.findViewById<RecyclerView>(R.id.mRcChapter).getChildAt(2).performClick()
        assertEquals(dl + "flash_gordon_1936/flash_gordon_1936_3.mp4", a.url())
        val more = a.findViewById<RecyclerView>(R.id.mRcMore)
        waitFor { more.childCount > 0 }
        assertEquals(listOf("Superman - The Mechanical Monsters", "The Stranger"), more.texts(R.id.mTitleMore))
        more.getChildAt(1).performClick()
        waitFor { a.text(R.id.mTitleDetail) == "The Stranger" && more.childCount > 0 }
        // A one-part film hides the chapter list, so rows is empty.
        assertEquals(emptyList<String>(), a.rows())
        assertEquals(dl + "the_stranger_1946/the_stranger_1946_1.mp4", a.url())
        assertEquals(listOf("D.O.A.", "The Hitch-Hiker", "Night of the Living Dead"), more.texts(R.id.mTitleMore))
        a.findViewById<View>(R.id.mFavorite).performClick()
        val link = "https://archive.org/details/the_stranger_1946"
        assertEquals(listOf(link), MoviesDao().listFavorite!!.map { it.link })
        // History lists the later visit first.
        assertEquals(listOf(link, "https://archive.org/details/flash_gordon_1936"), MoviesDao().listHistory.map { it.link })
    }

    /** TV news: one chapter per clip, each playing its own stretch of the recording. */
    @Test
    fun newsClips() {
        val a = open(c, "/details/evening_news_20010911")
        waitFor { a.rows().size == 3 }
        assertEquals(listOf("1 Breaking report from New York", "2 Statement from Washington", "3 Skyline at dusk"), a.rows())
        // The clips share one recording; each URL adds a t= range, 0/60 for the first clip and
        // 60/120 for the second.
        assertEquals(dl + "evening_news_20010911/evening_news_20010911.mp4?t=0/60", a.url())
        a.findViewById<RecyclerView>(R.id.mRcChapter).getChildAt(1).performClick()
        assertEquals(dl + "evening_news_20010911/evening_news_20010911.mp4?t=60/120", a.url())
    }

    /** Each part plays its highest mp4 (other types ignored); parts with none are dropped, numbering has no gaps. */
    @Test
    fun bestMp4AndNumbering() {
        // One source entry: its type is the text after the first dot of the file name, and its
        // height is a string.
        fun src(f: String, h: Int) = """{"file":"/$f","type":"${f.substringAfter('.')}","height":"$h"}"""
        // Every part lasts 61, which shows as 01:01.
        fun part(t: String, vararg s: String) = """{"title":"$t","duration":"61","sources":[${s.joinToString(",")}]}"""
        // Part A has only an ogv and is dropped; B plays b4.mp4, its tallest mp4 at 480, even
        // though b7.ogv is 720; so B and C are numbered 1 and 2.
        val list = listOf(part("A", src("a.ogv", 720)), part("B", src("b.mp4", 240), src("b4.mp4", 480), src("b3.mp4", 360),
            src("b7.ogv", 720)), part("C", src("c.mp4", 360))).joinToString(",", "[", "]")
        withSite({ """$TITLE<div class="col-sm-8"><div></div><div></div><div></div><div>x</div></div><input class="js-play8-playlist" value='$list'>""".toByteArray() }) {
            val a = open(c, "/details/t")
            waitFor { a.rows().size == 2 }
            assertEquals(listOf("1 B 01:01", "2 C 01:01"), a.rows())
            assertEquals("https://archive.org/b4.mp4", a.url())
        }
    }

    /** A page with a short about block and a related entry without a type; leaving before the reply stores nothing. */
    @Test
    fun sparsePageAndLeaving() {
        // One related result; the type text sits before the image and is empty for an entry with
        // no media type.
        fun item(id: String, type: String) = """<div class="results">$type<div class="tile-img"><img src="/$id.jpg"></div>""" +
            """<div class="item-ttl"><a href="/details/$id" title="$id">$id</a></div></div>"""
        val movie = """<div class="item-ia" data-mediatype="movies"></div>"""
        // Requests for related items get x without a type and y typed as movies; every other
        // request gets a page with the title and a short block.
        withSite({ (if ("RelatedItemsGet" in it.requestURI.toString()) item("x", "") + item("y", movie) else """$TITLE<div class="col-sm-8"><div>x</div></div>""").toByteArray() }) {
            val a = open(c, "/details/t")
            val more = a.findViewById<RecyclerView>(R.id.mRcMore)
            waitFor { more.childCount > 0 }
            // The short block leaves the about text empty.
            assertEquals(listOf("T", ""), listOf(a.text(R.id.mTitleDetail), a.text(R.id.mTvAboutDetail)))
            // x, having no type, is left out.
            assertEquals(listOf("y"), more.texts(R.id.mTitleMore))
        }
        leaveWhileLoading(c, "/details/flash_gordon_1936")
    }
}

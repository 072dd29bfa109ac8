package com.pelmeria.freeoldmovie

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (mvn test -Pstart): the stand-in sites serve, the app launches as a user opens it, and
 * the run prints what the first screen shows and writes target/start.png of the window.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : SitesTest() {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mRcHome)
        waitFor { list.childCount > 0 }
        val tabs = activity.findViewById<TabLayout>(R.id.mTabLayoutMain)
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { "${tabs.getTabAt(it)!!.text}" })
        println("Home: " + (0 until list.childCount).joinToString(" | ") {
            "${list.getChildAt(it).findViewById<TextView>(R.id.mTitleHome).text}"
        })
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: target/start.png")
    }
}

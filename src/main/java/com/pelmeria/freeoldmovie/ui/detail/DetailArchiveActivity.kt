/*
 * Shows the detail page for one archive item, with a video player, its list of playable parts, a
 * poster, a description and related items. onCreate reads the detail and image links from the
 * intent, adds the site host when a link is relative, and requests the detail over the network.
 * showData parses the response's JSON into playable entries (movie files or news clips), fills the
 * chapter list and player, shows the text and poster, saves a history record and then requests
 * related items. Picking a related item runs requestDetailMovie again with its link, so
 * mLinkDetail and imageDetail are shared state that the favorite, history and retry actions read.
 * The banner and interstitial ads are set up once, and countInter keeps the interstitial from
 * showing on the first loaded detail.
 */
package com.pelmeria.freeoldmovie.ui.detail

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.jzvd.Jzvd

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.squareup.picasso.Picasso
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseActivity
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.database.MoviesDao
import com.pelmeria.freeoldmovie.database.MoviesRealm
import com.pelmeria.freeoldmovie.model.MoviePlay
import com.pelmeria.freeoldmovie.model.NewsLink
import com.pelmeria.freeoldmovie.model.NewsPlay
import com.pelmeria.freeoldmovie.model.RelatedArchive
import com.pelmeria.freeoldmovie.model.SourcePlay
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.service.response.DetailArchiveResponse
import com.pelmeria.freeoldmovie.utils.ConnectUtil
import com.pelmeria.freeoldmovie.utils.GsonHelper
import com.pelmeria.freeoldmovie.wiget.MaxHeightRecyclerView
import com.pelmeria.freeoldmovie.wiget.video.MyJzvdStd

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONObject

/**
 * Has no presenter of its own, because initPresenter is empty; each network subscription is added
 * to the inherited mDisposables.
 */
class DetailArchiveActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Absolute detail link of the item on screen; picking a related item replaces it, and retry,
     * favorite and history all read it.
     */
    private var mLinkDetail: String? = null
    /**
     * Poster link from the intent or from a related item; showData adds the host to it before
     * loading.
     */
    private var imageDetail: String? = null
    private var mChapterAdapter: ListChapterAdapter? = null
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Counts loaded details: the interstitial is skipped while this is 0 and tried on every later
     * load.
     */
    private var countInter = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_movie)
        // The status bar styling from the base class is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSystemBarTheme(this, true)
        }
        mLinkDetail = intent.extras?.getString("link_detail_extra")
        imageDetail = intent.extras?.getString("link_image_extra")
        showBannerAds()
        initInterstitial()
        // Stops any video another screen left running before this screen sets up its own player.
        Jzvd.releaseAllVideos()
        // The detail extra must be present; the contains check keeps an already absolute link from
        // getting the host added twice.
        if (!mLinkDetail!!.contains("https://archive.org")) mLinkDetail = "https://archive.org${mLinkDetail}"
        requestDetailMovie(mLinkDetail)
    }

    /**
     * Hides the banner when loading fails and shows it once loaded, so no empty ad space stays in
     * the layout.
     */
    private fun showBannerAds() {
        val mBannerDetail = findViewById<AdView>(R.id.mBannerDetailBook)
        mBannerDetail.loadAd(AdRequest.Builder().build())
        mBannerDetail.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                mBannerDetail.visibility = View.GONE
            }

            override fun onAdLoaded() {
                mBannerDetail.visibility = View.VISIBLE
            }
        }

    }

    @SuppressLint("CheckResult")
    private fun requestDetailMovie(link: String?) {
        if (ConnectUtil.isConnected(this)) {
            showLoading()
            mDisposables.add(ApiMovie.getService().getDetailArchive(link)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    showData(response)
                }, {
                    errorServer()
                }))
        } else {
            showErrorConnect()
        }
    }

    private fun showData(response: DetailArchiveResponse?) {
        dismissLoading()
        // Example: the first detail leaves countInter at 0, so no ad shows; after a related item
        // is picked it is 1, and the ad shows if one is loaded.
        if (countInter != 0 && mInterstitialAd != null) {
            if (mInterstitialAd!!.isLoaded) mInterstitialAd!!.show()
        }
        countInter++
        val mContainer = findViewById<LinearLayout>(R.id.mContainer)
        mContainer.visibility = View.VISIBLE
        var mValueMovieList: ArrayList<MoviePlay>? = null
        var mNewsLinkList: ArrayList<String>? = null
        try {
            // Movie JSON wins, and news JSON is read only when movie JSON is null; a parse error
            // is caught, both lists stay null, and the "Movie error" branch below runs.
            if (response?.linkMovieJson != null) {
                val jsonMovie = JSONArray(response.linkMovieJson)
                mValueMovieList = GsonHelper<MoviePlay>().fromJson(
                    jsonMovie,
                    MoviePlay::class.java
                )
            } else if (response?.linkNewsJson != null) {
                val jsonNews = JSONObject(response.linkNewsJson)
                val mNewsLink = GsonHelper<NewsLink>().fromJson(
                    jsonNews,
                    NewsLink::class.java
                )
                mNewsLinkList = mNewsLink.newsLinkList
                try {
                    Log.e("jdoe", " ${response.linkNewsJson}")
                    Log.e("jdoe", " xxxx${mNewsLinkList?.size}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Holds MoviePlay and NewsPlay entries in display order; num counts only kept entries,
        // starting from 1.
        val mValueMovie = arrayListOf<Any>()
        if (mValueMovieList != null && mValueMovieList.isNotEmpty()) {
            var num = 0
            for (item in mValueMovieList) {
                item.time = secToTime(item.duration?.toFloat())
                val sources = item.sources
                if (sources != null && sources.isNotEmpty()) {
                    // pick the mp4 source with the highest resolution
                    var maxRes = 0
                    var link: String? = null
                    // Example: mp4 sources at heights 240 and 480 and a non-mp4 source at 720 give
                    // the 480 file. A later source with a height equal to the best one does not
                    // replace it, and an item with no mp4 height is dropped.
                    for (source: SourcePlay in sources) {
                        if ((source.type == "mp4") && source.height != null
                            && source.height!!.toInt() > maxRes
                        ) {
                            maxRes = source.height!!.toInt()
                            link = source.file
                        }
                    }
                    if (link != null && link.isNotEmpty()) {
                        if (!link.contains("https://archive.org")) link = "https://archive.org$link"
                        num++
                        item.num = num
                        item.link = link
                        mValueMovie.add(item)
                    }
                }
            }
        }
        if (mNewsLinkList != null && mNewsLinkList.isNotEmpty()) {
            if (response?.newsList != null && response.newsList!!.isNotEmpty()) {
                var num = 0
                for (item in response.newsList!!) {
                    // News items are paired by position with the parsed link list, and an item
                    // whose link is empty is left out.
                    val link = mNewsLinkList[response.newsList!!.indexOf(item)]
                    if (link.isNotEmpty()) {
                        num++
                        item.num = num
                        item.linkPlay = link
                        mValueMovie.add(item)
                    }
                }
            }

        }
        // With a single entry the chapter list is hidden; with more than one, clicking a row loads
        // that entry into the player, starts it and marks the row as selected.
        if (mValueMovie.size > 0) {
            if (mValueMovie.size > 1) {
                val mRcChapterMovie = findViewById<MaxHeightRecyclerView>(R.id.mRcChapter)
                mRcChapterMovie.visibility = View.VISIBLE
                mRcChapterMovie.layoutManager = LinearLayoutManager(this)
                mChapterAdapter = ListChapterAdapter(this, mValueMovie) {
                    val value = mValueMovie[it]
                    if (value is MoviePlay) {
                        val mMoviePlay = value
                        val player = findViewById<MyJzvdStd>(R.id.myJzvdStd)
                        player.setUp(mMoviePlay.link, mMoviePlay.title, Jzvd.SCREEN_NORMAL)
                    } else if (value is NewsPlay) {
                        val mNewsPlay = value
                        val player = findViewById<MyJzvdStd>(R.id.myJzvdStd)
                        player.setUp(mNewsPlay.linkPlay, mNewsPlay.title, Jzvd.SCREEN_NORMAL)
                    }
                    findViewById<MyJzvdStd>(R.id.myJzvdStd).startButton.performClick()

                    mChapterAdapter?.setSelect(it)
                }
                mRcChapterMovie.adapter = mChapterAdapter
                // Marks the first row as selected, matching the entry that is set up and started
                // just below.
                mChapterAdapter?.setSelect(0)
            } else {
                val mRcChapterMovies = findViewById<MaxHeightRecyclerView>(R.id.mRcChapter)
                mRcChapterMovies.visibility = View.GONE
            }
            // The first entry is always set up in the player and started by clicking its start
            // button.
            val value = mValueMovie[0]
            if (value is MoviePlay) {
                val mMoviePlay = value
                val player = findViewById<MyJzvdStd>(R.id.myJzvdStd)
                player.setUp(mMoviePlay.link, mMoviePlay.title, Jzvd.SCREEN_NORMAL)
                Log.e("jdoe", mMoviePlay.link!!)

            } else if (value is NewsPlay) {
                val mNewsPlay = value
                val player = findViewById<MyJzvdStd>(R.id.myJzvdStd)
                player.setUp(mNewsPlay.linkPlay, mNewsPlay.title, Jzvd.SCREEN_NORMAL)
                Log.e("jdoe", mNewsPlay.linkPlay)
            }
            findViewById<MyJzvdStd>(R.id.myJzvdStd).startButton.performClick()
            // When the player leaves full screen and an interstitial is loaded, the ad is shown,
            // and a playing video gets its start button pressed again so it does not keep running
            // under the ad.
            findViewById<MyJzvdStd>(R.id.myJzvdStd).setOnVideoListener(object :
                MyJzvdStd.OnVideoListener {
                override fun onGoToNormalScreen() {
                    if (mInterstitialAd != null) {
                        if (mInterstitialAd!!.isLoaded) {
                            mInterstitialAd!!.show()
                            if (findViewById<MyJzvdStd>(R.id.myJzvdStd).state == Jzvd.STATE_PLAYING) {
                                findViewById<MyJzvdStd>(R.id.myJzvdStd).startButton.performClick()
                            }
                        }
                    }
                }
            })
            Toast.makeText(this, "Playing movie...", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "Movie error, please try another...", Toast.LENGTH_LONG).show()
            val mRcChapterMovie = findViewById<MaxHeightRecyclerView>(R.id.mRcChapter)
            mRcChapterMovie.visibility = View.GONE
        }

        findViewById<TextView>(R.id.mTitleDetail).text = response?.titleDetail
        findViewById<TextView>(R.id.mYearDetail).text = response?.yearDetail

        // The description is the fourth element of aboutMovie; when it is missing, an empty string
        // is used. The fromHtml overload with flags is used only on API 24 and above.
        val element = response?.aboutMovie?.getOrNull(3)?.toString() ?: ""
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.mTvAboutDetail).text = Html.fromHtml(element).trim()
        } else {
            findViewById<TextView>(R.id.mTvAboutDetail).text = Html.fromHtml(element, Html.FROM_HTML_MODE_LEGACY).trim()
        }
        // The dimensions are already in pixels, so COMPLEX_UNIT_PX keeps them from being scaled a
        // second time.
        findViewById<TextView>(R.id.mTitleDetail).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen._15sdp)
        )
        findViewById<TextView>(R.id.mYearDetail).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen._12sdp)
        )
        if (imageDetail != null) {
            if (!imageDetail!!.contains("https://archive.org")) imageDetail = "https://archive.org${imageDetail}"
        }
        Picasso.get()
            .load(imageDetail)
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)
            .into(findViewById<ImageView>(R.id.mImgDetail))

        // The listener is set again on every load and reads mLinkDetail at click time, so it
        // always saves the item now on screen.
        findViewById<Button>(R.id.mFavorite).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                insertFavorite()
                Toast.makeText(this@DetailArchiveActivity, "Added to Favorite List", Toast.LENGTH_SHORT).show()
            }
        })
        // Called after the title and year views are filled, because the history record reads its
        // values from those views.
        saveHistoryMovie()
        // Posted so the scroll to the top runs after the new content has been laid out.
        findViewById<NestedScrollView>(R.id.mScrollDetail).post(object : Runnable {
            override fun run() {
                findViewById<NestedScrollView>(R.id.mScrollDetail).scrollTo(0, 0)
            }
        })
        // The related items come from the same detail link with a query parameter added.
        requestRelated("${mLinkDetail}&RelatedItemsGet=1")
    }

    @SuppressLint("CheckResult")
    private fun requestRelated(link: String) {
        findViewById<RecyclerView>(R.id.mRcMore).visibility = View.GONE
        if (ConnectUtil.isConnected(this)) {
            findViewById<LinearLayout>(R.id.mLnPbMore).visibility = View.VISIBLE
            mDisposables.add(ApiMovie.getService().getRelatedArchive(link)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    showRelated(response.datas)
                }, {
                    errorRelated()
                }))
        }
    }

    /**
     * Keeps only items of type "movies" that have an image which is not the not-found placeholder;
     * when none are left, the section heading is hidden and no adapter is set.
     */
    private fun showRelated(listRelated: ArrayList<RelatedArchive>?) {
        findViewById<RecyclerView>(R.id.mRcMore).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mLnPbMore).visibility = View.GONE
        findViewById<RecyclerView>(R.id.mRcMore).layoutManager = GridLayoutManager(this, 3)
        val list = ArrayList<RelatedArchive>()
        listRelated?.forEach {
            if (it.type == "movies" && it.image != null && !it.image!!.contains("/images/notfound.png")) {
                list.add(it)
            }
        }
        if (list.isEmpty()) {
            findViewById<TextView>(R.id.mTvTitleMore).visibility = View.GONE
            return
        } else {
            findViewById<TextView>(R.id.mTvTitleMore).visibility = View.VISIBLE
        }

        // Clicking a related item hides the content, switches both links to that item, reloads the
        // detail, stops the current video and clears the player title. showData makes the content
        // visible again.
        val moreArchiveAdapter = MoreArchiveAdapter(this, list) {
            findViewById<LinearLayout>(R.id.mContainer).visibility = View.GONE
            mLinkDetail = list[it].link
            if (mLinkDetail != null) {
                if (!mLinkDetail!!.contains("https://archive.org")) {
                    mLinkDetail = "https://archive.org${mLinkDetail}"
                }
            }
            imageDetail = list[it].image
            requestDetailMovie(mLinkDetail!!)
            Jzvd.releaseAllVideos()
            findViewById<MyJzvdStd>(R.id.myJzvdStd).titleTextView.text = ""
        }
        findViewById<RecyclerView>(R.id.mRcMore).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mRcMore).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.mRcMore).adapter = moreArchiveAdapter
    }

    private fun errorRelated() {
        findViewById<RecyclerView>(R.id.mRcMore).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mLnPbMore).visibility = View.GONE
    }

    override fun initPresenter() {

    }

    /**
     * Builds the favorite record from the current views and links; the year is stored only when
     * its view is visible, and the record is keyed by mLinkDetail.
     */
    private fun insertFavorite() {
        val data = MoviesRealm()
        data.title = findViewById<TextView>(R.id.mTitleDetail).text.toString()
        data.image = imageDetail
        data.link = mLinkDetail
        val mTimeDetail = if (findViewById<TextView>(R.id.mYearDetail).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.mYearDetail).text.toString()
        } else {
            ""
        }
        data.year = mTimeDetail
        data.isFavorite = true
        data.timeFavorite = System.currentTimeMillis()
        // Type 2 is the same value that saveHistoryMovie uses for records from this screen.
        data.typeMovie = 2
        val dao = MoviesDao()
        dao.insertMoviesFavorite(mLinkDetail!!, data)
    }

    /**
     * A new ad is requested after each close, so a later show has a fresh ad ready.
     */
    private fun initInterstitial() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.adUnitId = this.getString(R.string.inter_detail_movie)
        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                requestNewInterstitial()
            }
        }
        requestNewInterstitial()
    }

    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd!!.loadAd(adRequest)
    }

    /**
     * Clears the loading state; "Try again" repeats the request with the current link, and "Exit"
     * only closes the dialog because its listener is null.
     */
    fun errorServer() {
        dismissLoading()
        AlertDialog.Builder(this)
            .setMessage(resources.getString(R.string.error_connect_server))
            .setNegativeButton("Exit", null)
            .setPositiveButton(
                "Try again"
            ) { dialog, which -> requestDetailMovie(mLinkDetail) }.show()

    }

    /**
     * Releases the player whenever the screen stops, so no audio keeps playing in the background.
     */
    override fun onStop() {
        Jzvd.releaseAllVideos()
        super.onStop()
    }

    /**
     * Jzvd.backPress returns true when the player handles back itself, for example to leave full
     * screen; the activity is then kept open.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    //history
    private fun saveHistoryMovie() {
        val mTitle = findViewById<TextView>(R.id.mTitleDetail).text.toString()
        val mImageMovie = imageDetail
        val mLinkMovie = mLinkDetail
        val mTimePlay = System.currentTimeMillis()
        val mTimeDetail = if (findViewById<TextView>(R.id.mYearDetail).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.mYearDetail).text.toString()
        } else {
            ""
        }
        val history = MoviesRealm(mTitle, mImageMovie, mLinkMovie, mTimePlay, mTimeDetail)
        history.typeMovie = 2
        val dao = MoviesDao()
        dao.insertMoviesHistory(mLinkMovie!!, history)
    }

    /**
     * Example: 3725 seconds gives 62 minutes and 5 seconds, so "01:02:05"; 125 gives "02:05"; null
     * gives "00:00". Fractions of a second are dropped.
     */
    private fun secToTime(sec: Float?): String {
        var time = "00:00"
        if (sec != null) {
            val seconds: Int = (sec % 60).toInt()
            val minutes: Int = (sec / 60).toInt()
            time = if (minutes >= 60) {
                val hour = minutes / 60
                val minute = minutes % 60
                String.format("%02d:%02d:%02d", hour, minute, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
        return time
    }

    /**
     * Same dialog as errorServer but without dismissing the loader, because the offline path never
     * shows it.
     */
    override fun showErrorConnect() {
        AlertDialog.Builder(this)
            .setMessage(resources.getString(R.string.error_connect))
            .setNegativeButton("Exit", null)
            .setPositiveButton(
                "Try again"
            ) { dialog, which -> requestDetailMovie(mLinkDetail) }.show()
    }
}

/*
 * Shows one movie from the speedflix-style service: it fetches the detail by link, plays it in the
 * embedded player, lists related movies in a grid and records the movie in history. onCreate makes
 * the extra link absolute and calls requestDetailMovie, whose result goes to showData on the main
 * thread, or to errorServer on failure. Picking a related movie replaces mLinkDetail and requests
 * again, so the same activity cycles through movies. mLinkDetail and imageDetail are shared by
 * retries, favorites and history. Banner and interstitial ads are loaded up front, and
 * interstitials are shown between loads and when leaving full screen.
 */
package com.pelmeria.freeoldmovie.ui.detail

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.util.TypedValue
import android.view.View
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
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.service.response.DetailMovieSFResponse
import com.pelmeria.freeoldmovie.utils.ConnectUtil
import com.pelmeria.freeoldmovie.wiget.video.MyJzvdStd

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_detail_movie.*

class DetailMovieSFActivity : BaseActivity<BasePresenter<*>>() {

    // Absolute link of the movie being shown or requested; retry dialogs, favorites and history
    // all read it.
    private var mLinkDetail: String? = null
    // Image link from the last response, made absolute in showData and stored with favorites and
    // history.
    private var imageDetail: String? = null
    private var mInterstitialAd: InterstitialAd? = null
    // Counts showData calls, so zero means the first load has not finished yet.
    private var countInter = 0
    override fun initPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_movie)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSystemBarTheme(this@DetailMovieSFActivity, true)
        }
        // The launching intent must carry the "link_detail_extra" string; without it the `!!`
        // calls throw.
        mLinkDetail = intent!!.extras!!.getString("link_detail_extra")
        showBannerAds()
        initInterstitial()
        // Stops any video left playing by another screen before this one sets up its player.
        Jzvd.releaseAllVideos()

        // Relative links are resolved against the site root
        if (!mLinkDetail!!.contains("https://speedflix.com")) {
            // For example, "/movie/abc" becomes the site root followed by "/movie/abc", while an
            // already absolute link is kept as is.
            mLinkDetail = "https://speedflix.com" + mLinkDetail
        }
        requestDetailMovie(mLinkDetail)
    }

    private fun showBannerAds() {
        val adView: AdView = findViewById(R.id.mBannerDetailBook)
        adView.loadAd(AdRequest.Builder().build())
        adView.adListener = object : AdListener() {
            // A failed banner is hidden so it takes no space in the layout.
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                adView.visibility = View.GONE
            }

            override fun onAdLoaded() {
                adView.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestDetailMovie(linkDetail: String?) {
        if (ConnectUtil.isConnected(this)) {
            showLoading()
            // The subscription is added to mDisposables from the base class instead of being
            // dropped.
            mDisposables.add(ApiMovie.getService().getDetailSpeedFlix(linkDetail).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer<DetailMovieSFResponse> { response -> showData(response) }, Consumer<Throwable> {
                        // Any failure, including a parse error, ends in the same retry dialog.
                        errorServer()
                    }))
        } else showErrorConnect()
    }

    private fun showData(response: DetailMovieSFResponse) {
        dismissLoading()
        // The interstitial is skipped on the first load
        if (countInter != 0 && mInterstitialAd != null) {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            }
        }
        // For example, the first load skips the ad and raises the count to 1, so every later load
        // shows a ready interstitial first.
        countInter++
        val container: LinearLayout = findViewById(R.id.mContainer)
        container.visibility = View.VISIBLE
        val titleDetail: TextView = findViewById(R.id.mTitleDetail)
        titleDetail.text = response.titleDetail
        val yearDetail: TextView = findViewById(R.id.mYearDetail)
        yearDetail.text = response.yearDetail
        val tvAboutDetail: TextView = findViewById(R.id.mTvAboutDetail)
        tvAboutDetail.text = response.aboutMovie
        // getDimension already returns pixels, so the unit must be PX; the default SP unit would
        // scale the size a second time.
        titleDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._15sdp))
        yearDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._12sdp))

        // The player is set up and then started with a simulated press, so playback begins without
        // user input.
        myJzvdStd.setUp(response.linkMovie, response.titleDetail, Jzvd.SCREEN_NORMAL)
        myJzvdStd.startButton.performClick()
        myJzvdStd.setOnVideoListener(object : MyJzvdStd.OnVideoListener {
            override fun onGoToNormalScreen() {
                // Leaving full screen shows a loaded interstitial. If the player is playing, the
                // start button is pressed again.
                if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
                    mInterstitialAd!!.show()
                    if (myJzvdStd.state == Jzvd.STATE_PLAYING) {
                        myJzvdStd.startButton.performClick()
                    }
                }
            }

        })

        Toast.makeText(this, "Playing movie...", Toast.LENGTH_LONG).show()

        imageDetail = response.imageDetail

        // A null image link is left null; Picasso then shows only the placeholder.
        if (imageDetail != null &&!imageDetail!!.contains("https://speedflix.com")) {
            imageDetail = "https://speedflix.com" + imageDetail
        }
        Picasso.get().load(imageDetail)
                .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(mImgDetail)

        mRcMore.layoutManager = GridLayoutManager(this, 3)
        // Clicking a related movie hides the details until the next showData makes them visible
        // again. mLinkDetail is updated before the request, so a retry after a failure reloads the
        // clicked movie. The running video is released and its title cleared.
        val movieAdapter = MoreSFMovieAdapter(this, response.listMore, clickListener = { posision ->
            container.visibility = View.GONE
            mLinkDetail = response.listMore!![posision]!!.linkMovie
            if (!mLinkDetail!!.contains("https://speedflix.com")) {
                mLinkDetail = "https://speedflix.com" + mLinkDetail
            }
            requestDetailMovie(mLinkDetail!!)
            Jzvd.releaseAllVideos()
            myJzvdStd.titleTextView.text = ""
        })
        mRcMore.setHasFixedSize(true)
        mRcMore.isNestedScrollingEnabled = false
        mRcMore.adapter = movieAdapter
        // The listener is replaced on every load and saves whatever the views show at click time.
        mFavorite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                insertFavorite()
                Toast.makeText(this@DetailMovieSFActivity, "Added to Favorite List", Toast.LENGTH_SHORT).show()
            }
        })
        // Each successful load writes a history entry with the current time, keyed by the movie's
        // link.
        saveHistoryMovie()

        // Posting runs the scroll after the new content is laid out, so each loaded movie starts
        // at the top.
        mScrollDetail.post {
            mScrollDetail.scrollTo(0, 0)
        }

    }

    // Builds the favorite record from the displayed title and year, plus the stored image and
    // link. A hidden year view is saved as an empty string. The record is stored with the favorite
    // flag set and the current time as timeFavorite.
    fun insertFavorite() {
        val moviesRealm = MoviesRealm()
        moviesRealm.title = mTitleDetail.text.toString()
        moviesRealm.image = imageDetail
        moviesRealm.link = mLinkDetail
        moviesRealm.year = if (mYearDetail.visibility == View.VISIBLE) mYearDetail.text.toString() else ""
        moviesRealm.isFavorite = true
        moviesRealm.timeFavorite = System.currentTimeMillis()
        moviesRealm.typeMovie = 1
        MoviesDao().insertMoviesFavorite(mLinkDetail!!, moviesRealm)
    }

    // Creates the interstitial and starts loading it at once; after each close a new one is
    // requested, so a loaded ad is usually ready for the next showData or full-screen exit.
    private fun initInterstitial() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.adUnitId = getString(R.string.inter_detail_movie)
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

    // The retry button repeats the request for the current mLinkDetail; "Exit" has no listener and
    // only dismisses the dialog.
    fun errorServer() {
        dismissLoading()
        AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.error_connect_server))
                .setNegativeButton("Exit", null)
                .setPositiveButton("Try again", DialogInterface.OnClickListener { dialog, which -> requestDetailMovie(mLinkDetail) })
                .show()
    }

    override fun onStop() {
        // Releasing in onStop stops playback and frees the player whenever the screen is no longer
        // visible.
        Jzvd.releaseAllVideos()
        super.onStop()
    }

    override fun onBackPressed() {
        // When the player consumes the back press, for example to leave full screen, the activity
        // is not closed.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    fun saveHistoryMovie() {
        // The year is stored only when its view is visible, otherwise as an empty string, the same
        // rule insertFavorite uses.
        val moviesRealm: MoviesRealm = MoviesRealm(mTitleDetail.getText().toString(), imageDetail,
                mLinkDetail, System.currentTimeMillis(), if (mYearDetail.getVisibility() == View.VISIBLE) mYearDetail.getText().toString() else "")
        moviesRealm.typeMovie = 1
        MoviesDao().insertMoviesHistory(mLinkDetail!!, moviesRealm)
    }

    // Unlike errorServer, this does not dismiss loading, since showLoading is called only after
    // the connection check passes.
    override fun showErrorConnect() {
        AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.error_connect))
                .setNegativeButton("Exit", null)
                .setPositiveButton("Try again", DialogInterface.OnClickListener { dialog, which -> requestDetailMovie(mLinkDetail) })
                .show()
    }
}

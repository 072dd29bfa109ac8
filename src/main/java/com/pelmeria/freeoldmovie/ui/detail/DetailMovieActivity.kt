/*
 * Shows one movie's detail page. It takes a link from the intent, makes it absolute, asks the
 * presenter for the details, and gets back showData, errorServer or showErrorConnect. showData
 * fills the text views from scraped elements, starts playback, loads the poster and sets up a grid
 * of related movies; picking one requests details again for the new link. The links stored in
 * mLinkDetail and imageDetail are read by insertFavorite and saveHistoryMovie, so those must run
 * after showData has filled them.
 */
package com.pelmeria.freeoldmovie.ui.detail

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.view.View
import android.widget.Toast

import cn.jzvd.Jzvd

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.squareup.picasso.Picasso
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseActivity
import com.pelmeria.freeoldmovie.database.MoviesDao
import com.pelmeria.freeoldmovie.database.MoviesRealm
import com.pelmeria.freeoldmovie.service.response.DetailMovieRepsonse
import com.pelmeria.freeoldmovie.wiget.video.MyJzvdStd

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_detail_movie.*

class DetailMovieActivity : BaseActivity<DetailMoviePresenterImpl>(), DetailMovieContract.DetailMovieView {

  // Absolute poster URL, set in showData and stored with favorite and history records.
  private var imageDetail: String? = null
  // Link of the page currently shown. It is replaced when a related movie is picked, reused by
  // both retry dialogs, and passed to MoviesDao with each saved record.
  private var mLinkDetail: String? = null
  private var mInterstitialAd: InterstitialAd? = null
  // Number of showData calls so far. While it is 0 the interstitial is skipped, so the first page
  // load shows no ad.
  private var countInter = 0

  override fun initPresenter() {
    mPresenter = DetailMoviePresenterImpl(this)
    mPresenter?.attachView(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_detail_movie)

    mLinkDetail = intent.extras.getString("link_detail_extra")
    if (!mLinkDetail!!.contains("http://publicdomainmovie.net")) {
      mLinkDetail = "http://publicdomainmovie.net" + mLinkDetail
    }
    showBannerAds()
    initInterstitial()
    // Stops any video still held by the shared Jzvd player before the new page loads.
    Jzvd.releaseAllVideos()
    mPresenter?.requestDetailMovie(mLinkDetail)
  }

  private fun showBannerAds(){

    mBannerDetailBook.loadAd(AdRequest.Builder().build())
    // The banner stays hidden when loading fails and is shown only once an ad has loaded.
    mBannerDetailBook.adListener = object : AdListener(){
      override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)

        mBannerDetailBook.visibility = View.GONE
      }

      override fun onAdLoaded() {
        mBannerDetailBook.visibility = View.VISIBLE

      }
    }
  }

  override fun showData(response: DetailMovieRepsonse) {
    if (countInter != 0 && mInterstitialAd != null && mInterstitialAd!!.isLoaded){
      mInterstitialAd!!.show()
    }
    countInter++

    mContainer.visibility = View.VISIBLE

    // Element 0 is the title and element 1 the year. The description joins elements from index 3
    // up to size-3 whose text is not blank. For 8 elements, indices 3, 4 and 5 are used.
    val elements = response.aboutMovie
    val title= elements!![0].toString()
    val year = elements[1].toString()
    val builder = StringBuilder()
    for (e in elements)
    {
      if (elements.indexOf(e) > 2 && e.text().trim().isNotEmpty() && elements.indexOf(e) < elements.size-2){
        builder.append(e)
      }
    }
    // On API 24 and later, fromHtml needs a mode argument. Older versions only have the deprecated
    // one-argument form.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
      mTitleDetail.text = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).trim()
      mYearDetail.text = Html.fromHtml(year, Html.FROM_HTML_MODE_LEGACY).trim()
      mTvAboutDetail.text = Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY).trim()
    }else{
      @Suppress("DEPRECATION")
      mTitleDetail.text = Html.fromHtml(title).trim()
      @Suppress("DEPRECATION")
      mYearDetail.text = Html.fromHtml(year).trim()
      @Suppress("DEPRECATION")
      mTvAboutDetail.text = Html.fromHtml(builder.toString()).trim()
    }
    // The year is shown only if its text parses as an integer, so "1954" is shown and "Unknown" is
    // hidden. This visibility later decides whether a year is saved.
    if (mYearDetail.text.toString().toIntOrNull() != null){
      mYearDetail.visibility = View.VISIBLE
    }else{
      mYearDetail.visibility = View.GONE
    }
    var linkMovie = response.linkMovie
    if (!linkMovie!!.contains("http://publicdomainmovie.net")) {
      linkMovie = "http://publicdomainmovie.net" + linkMovie
    }

    myJzvdStd.setUp(linkMovie, response.titleDetail, Jzvd.SCREEN_NORMAL)
    // Clicking the start button right after setUp starts playback automatically.
    myJzvdStd.startButton.performClick()
    myJzvdStd.setOnVideoListener(object : MyJzvdStd.OnVideoListener{
      // When the player leaves fullscreen, a loaded interstitial is shown. A playing video is
      // paused by clicking the start button again.
      override fun onGoToNormalScreen() {
        if (mInterstitialAd!=null && mInterstitialAd!!.isLoaded){
          mInterstitialAd!!.show()
          if (myJzvdStd.state == Jzvd.STATE_PLAYING){
            myJzvdStd.startButton.performClick()
          }
        }
      }
    })
    Toast.makeText(this, "Playing movie...", Toast.LENGTH_LONG).show()
    imageDetail = response.imageDetail
    if (!imageDetail!!.contains("http://publicdomainmovie.net")) {
      imageDetail = "http://publicdomainmovie.net" + imageDetail
    }
    Picasso
            .get()
            .load(imageDetail)
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)
            .into(mImgDetail)

    mRcMore.layoutManager = GridLayoutManager(this, 3)
    // The click callback receives the position of the tapped item in listMore.
    val listMoreAdapter = MoreMovieAdapter(
            this,
            response.listMore
    ) {
      // The content stays hidden until the next showData call. The current video is released and
      // its title cleared.
      mContainer.visibility = View.GONE
      mLinkDetail = response.listMore?.get(it)?.linkMovie
      if (!mLinkDetail!!.contains("http://publicdomainmovie.net")) {
        mLinkDetail = "http://publicdomainmovie.net" + mLinkDetail
      }
      mPresenter?.requestDetailMovie(mLinkDetail!!)
      Jzvd.releaseAllVideos()
      myJzvdStd.titleTextView.text = ""
    }
    mRcMore.setHasFixedSize(true)
    // With nested scrolling off, the grid scrolls together with mScrollDetail.
    mRcMore.isNestedScrollingEnabled = false
    mRcMore.adapter = listMoreAdapter

    mFavorite.setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        insertFavorite()
        Toast.makeText(this@DetailMovieActivity,"Added to Favorite List",Toast.LENGTH_SHORT).show()
      }
    })

    //history movie
    saveHistoryMovie()

    // Posting the call defers the scroll until layout has finished, so the new content starts at
    // the top.
    mScrollDetail.post(Runnable { mScrollDetail.scrollTo(0, 0) })

  }

   // Builds a favorite record from the title on screen and the current links. The year is empty
   // when it is hidden, and mLinkDetail is passed as the key.
   fun insertFavorite(){
    var movie = MoviesRealm()
    movie.title = mTitleDetail.text.toString()
    movie.image = imageDetail
    movie.link = mLinkDetail
    movie.year = if (mYearDetail.visibility == View.VISIBLE) mYearDetail.text.toString() else ""
    movie.isFavorite = true
    movie.timeFavorite = System.currentTimeMillis()
    movie.typeMovie = 0
    MoviesDao().insertMoviesFavorite(mLinkDetail!!,movie)
  }

  // An ad is requested right away and again after each close, so a later show call can find one
  // loaded.
  private fun initInterstitial(){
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

   private fun requestNewInterstitial(){
   val adRequest = AdRequest.Builder().build()
   mInterstitialAd!!.loadAd(adRequest)
  }

   // "Try again" repeats the request for the same mLinkDetail.
   override fun errorServer(){
    val alertDialog = AlertDialog.Builder(this)
            .setMessage(resources.getString(R.string.error_connect_server))
            .setNegativeButton("Exit",null)
            .setPositiveButton("Try again") { dialog, which ->
              mPresenter?.requestDetailMovie(mLinkDetail)
            }
    alertDialog.show()
  }

  // Converts the player's current-time text to milliseconds. "12:34" gives (12*60+34)*1000 =
  // 754000, "1:02:03" gives 3723000, and any other text gives 0.
  fun getTimePlayVideo(): Int{
    val txt = myJzvdStd.currentTimeTextView.text.toString()
    val formatMMSS = "(\\d+):(\\d+)"
    val formatHHMMSS = "(\\d+):(\\d+):(\\d+)"
    val patternMMSS = Pattern.compile(formatMMSS)
    val patternHHMMSS = Pattern.compile(formatHHMMSS)
    // groups are read from the same matcher that matched
    val matcherMMSS = patternMMSS.matcher(txt)
    val matcherHHMMSS = patternHHMMSS.matcher(txt)
    // matches() needs the whole string to fit the pattern, so "1:02:03" fails MM:SS and falls
    // through to HH:MM:SS.
    if (matcherMMSS.matches()){
      return 60 * matcherMMSS.group(1).toInt() * 1000 + matcherMMSS.group(2).toInt() * 1000
    }else if (matcherHHMMSS.matches()){
      return 60 * 60 * matcherHHMMSS.group(1).toInt() * 1000 + matcherHHMMSS.group(2).toInt() * 60 *1000 +
      matcherHHMMSS.group(3).toInt() * 1000 }
    else{
      return 0
    }
  }

  override fun onStop() {
    // Playback is released when the activity stops, so it does not continue in the background.
    Jzvd.releaseAllVideos()
    myJzvdStd.reset()
    super.onStop()
  }

  override fun onBackPressed() {
    // backPress returns true when the player handled the key itself, for example by leaving
    // fullscreen; the activity then stays open.
    if (Jzvd.backPress()) {
      return
    }
    super.onBackPressed()
  }

   // Called at the end of showData, after the views are filled, so the record uses the title and
   // year now on screen plus the time of viewing.
   fun saveHistoryMovie() {
    val movie = MoviesRealm(mTitleDetail.text.toString(), imageDetail, mLinkDetail, System.currentTimeMillis(), if (mYearDetail.visibility == View.VISIBLE) mYearDetail.text.toString() else "")
    movie.typeMovie = 0
    MoviesDao().insertMoviesHistory(mLinkDetail!!,movie)
  }

  override fun showErrorConnect(){

    // Same retry as errorServer, but with the connection error message.
    val alertDialog = AlertDialog.Builder(this)
            .setMessage(resources.getString(R.string.error_connect))
            .setNegativeButton("Exit",null)
            .setPositiveButton("Try again") { dialog, which ->
              mPresenter?.requestDetailMovie(mLinkDetail)
            }
    alertDialog.show()
  }
}

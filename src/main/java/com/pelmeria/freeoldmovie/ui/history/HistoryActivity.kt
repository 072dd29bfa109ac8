/*
 * Lists the movies kept in history by MoviesDao, under a toolbar with an up arrow and above a
 * banner ad. onCreate binds the adapter to mListData while that list is still empty. onResume then
 * reloads mListData from MoviesDao().listHistory each time the screen comes back, so entries added
 * elsewhere appear. A row's overflow menu deletes that entry from the store and from mListData,
 * and a row tap opens one of three detail screens chosen by typeMovie. Both reloading and deleting
 * switch between the list and the no-data text depending on whether mListData is empty.
 */
package com.pelmeria.freeoldmovie.ui.history

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseActivity
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.database.MoviesDao
import com.pelmeria.freeoldmovie.database.MoviesRealm
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieActivity
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieSFActivity
import kotlinx.android.synthetic.main.activity_favorite.*

class HistoryActivity : BaseActivity<BasePresenter<*>>() {
    // HistoryAdapter keeps this same list instance, so it must be changed in place (clear, addAll,
    // removeAt) and never reassigned, or the adapter stops seeing updates.
    var mListData: ArrayList<MoviesRealm> = ArrayList()
    var mAdapter:HistoryAdapter? = null
    override fun initPresenter() {
        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite)
        // setSystemBarTheme is only called on API 23 (M) and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setSystemBarTheme(this, true)
        setToolBar()
        showBannerAds()
        initUI()
    }

    private fun setToolBar(){
        
        setSupportActionBar(mToolBarFavorite)
        // supportActionBar is only non-null after setSupportActionBar above, so these calls must
        // come after it.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        mToolBarFavorite.setTitleTextColor(Color.WHITE)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = "My History"
    }

    private fun showBannerAds(){
        val adRequest = AdRequest.Builder().build()
        // The banner keeps its layout visibility until the listener reports a result: it is shown
        // on load and removed from the layout on failure.
        mBannerFavorite.loadAd(adRequest)
        mBannerFavorite.adListener = object : AdListener() {
            override fun onAdLoaded() {
                mBannerFavorite.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                mBannerFavorite.visibility = View.GONE
            }
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow acts like the back button and closes this screen.
        onBackPressed()
        return true
    }

    private fun initUI(){
        mRcFavorite.layoutManager = LinearLayoutManager(this)
        mRcFavorite.itemAnimator = DefaultItemAnimator()
        mAdapter = HistoryAdapter(this,mListData,object : HistoryAdapter.HistoryClickListener {
            override fun onShowDialog(position: Int, viewMore: View) {
                val popMenu = PopupMenu(this@HistoryActivity,viewMore)
                popMenu.menuInflater.inflate(R.menu.menu_library,popMenu.menu)
                popMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener{
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        val dao = MoviesDao()
                        // The entry is removed from the store first, keyed by its link (which must
                        // be non-null), then from mListData, then the adapter is told.
                        dao.removeMoviesHistory(mListData[position].link!!)
                        // removeAt shifts later items down. For example, removing index 2 of 5
                        // makes the old index 3 the new index 2, which is why the range after it
                        // is rebound.
                        mListData.removeAt(position)
                        mAdapter?.apply {
                            notifyItemRemoved(position)
                        }
                        // Rebind the following rows so their click positions stay current
                        mAdapter?.notifyItemRangeChanged(position,mListData.size - position)
                        if (mListData.isEmpty()) {
                            mRcFavorite.visibility = View.GONE
                            mFavoriteNoData.visibility = View.VISIBLE
                            mFavoriteNoData.text = resources.getString(R.string.history_no_data)
                        }else {
                            mRcFavorite.visibility = View.VISIBLE
                            mFavoriteNoData.visibility = View.GONE
                        }
                        return true
                    }

                })
                popMenu.show()
            }

            override fun onClick(position: Int) {
                val movie = mListData[position]
                val bundle = Bundle()
                // typeMovie 0 opens DetailMovieActivity and 1 opens DetailMovieSFActivity. Any
                // other value opens DetailArchiveActivity, which is the only screen that also
                // receives the image link.
                val intent = if (movie.typeMovie == 0) {
                    Intent(this@HistoryActivity, DetailMovieActivity::class.java)
                } else if (movie.typeMovie == 1) {
                    Intent(this@HistoryActivity, DetailMovieSFActivity::class.java)
                } else {
                    bundle.putString("link_image_extra", movie.image)
                    Intent(this@HistoryActivity, DetailArchiveActivity::class.java)
                }
                // Every detail screen receives the movie link under link_detail_extra.
                bundle.putString("link_detail_extra", movie.link)
                intent.putExtras(bundle)
                startActivity(intent)

            }

        })
        mRcFavorite.adapter = mAdapter

    }

    override fun showErrorConnect() {
        
    }

    override fun onResume() {
        super.onResume()
        // Clearing and refilling the same list keeps the adapter's reference valid, and
        // notifyDataSetChanged then redraws every row.
        mListData.clear()
        mListData.addAll(MoviesDao().listHistory)
        mAdapter?.notifyDataSetChanged()
        if (mListData.isEmpty()) {
            mRcFavorite.visibility = View.GONE
            mFavoriteNoData.visibility = View.VISIBLE
            mFavoriteNoData.text = resources.getString(R.string.history_no_data)
        }else {
            mRcFavorite.visibility = View.VISIBLE
            mFavoriteNoData.visibility = View.GONE
        }
    }
}

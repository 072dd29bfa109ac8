/*
 * Shows the saved favorite movies in a list under a banner ad, and reloads them from the database
 * each time the screen resumes. onCreate sets up the toolbar, the ad and the RecyclerView once.
 * The adapter shares the same mListData list that onResume clears and refills, so it reads the
 * activity's current contents. Tapping a row opens a detail screen chosen by the movie's
 * typeMovie. The row's more icon opens a popup whose item deletes that favorite from the database
 * and from the list. Both onResume and a deletion switch between the list and an empty-state text.
 */
package com.pelmeria.freeoldmovie.ui.favorite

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
import com.google.android.gms.ads.AdView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseActivity
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.database.MoviesDao
import com.pelmeria.freeoldmovie.database.MoviesRealm
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieActivity
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieSFActivity
import kotlinx.android.synthetic.main.activity_favorite.*

class FavoriteActivity : BaseActivity<BasePresenter<*>>() {

    // Set once in initUI; the popup handler and onResume notify it after they change mListData.
    private var mAdapter: FavoriteAdapter? = null
    // This exact instance is handed to FavoriteAdapter, so it is changed in place with clear,
    // addAll and removeAt, never reassigned. A new list here would leave the adapter showing the
    // old one.
    var mListData: ArrayList<MoviesRealm> = arrayListOf()

    /**
     * Start Activity Favorite
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite)
        // The system bar theme is applied only on API 23 (M) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSystemBarTheme(this, true)
        }
        setToolBar()
        showBannerAds()
        initUI()
    }

    /**
     * Set ToolBar Activity Favorite
     */
    private fun setToolBar() {
        setSupportActionBar(mToolBarFavorite)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        mToolBarFavorite.setTitleTextColor(Color.WHITE)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = "My Favorite"

    }

    /**
     * Show Banner in Favorite Activity
     */
    private fun showBannerAds() {
        val mBannerAds = findViewById<View>(R.id.mBannerFavorite) as AdView
        val adRequest = AdRequest.Builder().build()
        mBannerAds.loadAd(adRequest)
        // Hides the banner when loading fails and shows it once an ad arrives, so the layout keeps
        // no empty ad space.
        mBannerAds.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                mBannerFavorite.visibility = View.GONE
            }

            override fun onAdLoaded() {
                mBannerFavorite.visibility = View.VISIBLE
            }
        }
    }

    // The up arrow enabled in setToolBar acts like the back button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // No presenter is created for this screen, which matches the wildcard type argument of
    // BaseActivity.
    override fun initPresenter() {
    }


    /**
     * Init UI in Favorite Activity
     */
    private fun initUI() {
        mRcFavorite.layoutManager = LinearLayoutManager(this)
        mRcFavorite.itemAnimator = DefaultItemAnimator()
        // The adapter receives mListData itself plus callbacks for row taps and for the more icon.
        mAdapter = FavoriteAdapter(this, mListData, object : FavoriteAdapter.FavoriteClickListener {
            override fun onShowDialog(position: Int, viewMore: View) {
                val menuPopup = PopupMenu(this@FavoriteActivity, viewMore)
                menuPopup.menuInflater.inflate(R.menu.menu_library, menuPopup.getMenu())
                menuPopup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        // Picking any menu item deletes the favorite, first from the database by
                        // its link and then from the in-memory list, before the adapter is
                        // notified. Example: with 3 items, removing position 1 leaves 2 items, and
                        // the range update rebinds from index 1 onward.
                        MoviesDao().removeMoviesFavorite(mListData[position].link!!)
                        mListData.removeAt(position)
                        mAdapter?.notifyItemRemoved(position)
                        // Rebind the following items so their click positions stay current
                        mAdapter?.notifyItemRangeChanged(position, mListData.size)
                        // If that removal emptied the list, the RecyclerView is hidden and the
                        // no-data message is shown in its place.
                        if (mListData.isEmpty()) {
                            this@FavoriteActivity.mRcFavorite.visibility = View.GONE
                            this@FavoriteActivity.mFavoriteNoData.visibility = View.VISIBLE
                            this@FavoriteActivity.mFavoriteNoData.text =
                                this@FavoriteActivity.resources.getString(R.string.favorite_no_data)
                        } else {
                            this@FavoriteActivity.mRcFavorite.visibility = View.VISIBLE
                            this@FavoriteActivity.mFavoriteNoData.visibility = View.GONE
                        }
                        return true
                    }
                })
                menuPopup.show()
            }

            override fun onClick(position: Int) {
                val favoriteRealm = mListData[position]
                val mIntent: Intent
                val mBundle = Bundle()
                // typeMovie picks the detail screen: 0 opens DetailMovieActivity, 1 opens
                // DetailMovieSFActivity, and any other value opens DetailArchiveActivity. Only
                // DetailArchiveActivity also gets the image under "link_image_extra".
                when {
                    favoriteRealm.typeMovie == 0 -> mIntent =
                            Intent(this@FavoriteActivity, DetailMovieActivity::class.java)
                    favoriteRealm.typeMovie == 1 -> mIntent =
                            Intent(this@FavoriteActivity, DetailMovieSFActivity::class.java)
                    else -> {
                        mIntent = Intent(this@FavoriteActivity, DetailArchiveActivity::class.java)
                        mBundle.putString("link_image_extra", favoriteRealm.image)
                    }
                }
                // Every detail screen receives the movie's link under "link_detail_extra".
                mBundle.putString("link_detail_extra", favoriteRealm.link)
                mIntent.putExtras(mBundle)
                startActivity(mIntent)
            }

        })
        mRcFavorite.adapter = mAdapter
    }

    /**
     * Add List Favorite in DB Realm To List
     */
    override fun onResume() {
        super.onResume()
        // Reloads on every resume so changes made on other screens appear here. When the DAO
        // returns null, the list stays empty.
        mListData.clear()
        if (MoviesDao().listFavorite != null) {
            mListData.addAll(MoviesDao().listFavorite!!)
        }
        // A full refresh, since the whole content may differ from the last display.
        mAdapter?.notifyDataSetChanged()
        if (mListData.isEmpty()) {
            mRcFavorite.visibility = View.GONE
            mFavoriteNoData.visibility = View.VISIBLE
            mFavoriteNoData.text =
                this@FavoriteActivity.resources.getString(R.string.favorite_no_data)
        } else {
            mRcFavorite.visibility = View.VISIBLE
            mFavoriteNoData.visibility = View.GONE
        }
    }

    // Left empty, so this screen shows nothing for connection errors.
    override fun showErrorConnect() {
    }
}

/*
 * Shows one category's content as tabs over a ViewPager, with a toolbar search that opens
 * SearchActivity, a banner ad and an interstitial ad. onCreate reads the category name from the
 * intent before the toolbar and pager adapter use it, then sets up both ads. The interstitial
 * starts loading at creation, reloads after every close and is shown on every fourth onResume if
 * it has loaded. After layout, the tab strip picks fixed or scrollable mode by comparing its width
 * with the screen width.
 */
package com.pelmeria.freeoldmovie.ui.list

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseActivity
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.ui.search.SearchActivity
import kotlinx.android.synthetic.main.activity_genres_detail.*

class GenresDetailActivity : BaseActivity<BasePresenter<*>>() {
    private var mAdapter: GenresDetailPagerAdapter? = null
    private var mNameCategory: String = ""
    private var mInterstitialAdGenres: InterstitialAd? = null
    // Counts onResume calls, including the first one after onCreate, to time the interstitial.
    private var mCount = 0

    override fun initPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when the intent, its extras or this key is absent.
        mNameCategory = intent?.extras?.getString("name_category_extra") ?: ""
        setContentView(R.layout.activity_genres_detail)
        setToolBar()
        // Runs after setContentView, because the synthetic pager and tab views must already be
        // inflated.
        setData()
        initInterstitial()
        showBannerAds()
    }

    private fun setToolBar() {
        setSupportActionBar(mToolBarGenresDetail)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        mToolBarGenresDetail.setTitleTextColor(Color.WHITE)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        mNameCategory = intent.extras!!.getString("name_category_extra")!!
        supportActionBar!!.title = mNameCategory

        mSearchViewGenresDetail.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                runOnUiThread {
                    // The submitted query, which may be null, is forwarded under "search_extra".
                    val searchIntent = Intent(this@GenresDetailActivity, SearchActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("search_extra", query)
                    searchIntent.putExtras(bundle)
                    this@GenresDetailActivity.startActivity(searchIntent)
                }
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        mSearchViewGenresDetail.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {

            }

            override fun onSearchViewClosed() {
            }
        })
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_toolbar, menu)
        val item = menu.findItem(R.id.action_search)
        // Links the search view to the toolbar's search item, so tapping that item opens it.
        mSearchViewGenresDetail.setMenuItem(item)
        return true
    }

    private fun setData() {
        mAdapter = GenresDetailPagerAdapter(supportFragmentManager, mNameCategory)
        mPagerGenresDetail.adapter = mAdapter
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mPagerGenresDetail.offscreenPageLimit = 3
        mTabLayoutGenresDetail.setupWithViewPager(mPagerGenresDetail)

        // Posting defers the check until the tab strip has been measured, so its width is real.
        mTabLayoutGenresDetail.post(object : Runnable {
            override fun run() {
                val layoutParams = mTabLayoutGenresDetail.layoutParams
                if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)
                // currentMode already equals MODE_FIXED, so just return
                    return

                val width = resources.displayMetrics.widthPixels
                // For example, tabs measuring 600 px on a 1080 px screen become fixed and
                // stretched, while 1500 px of tabs scroll at their natural width.
                if (mTabLayoutGenresDetail.width < width) {
                    mTabLayoutGenresDetail.tabMode = TabLayout.MODE_FIXED
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    mTabLayoutGenresDetail.tabMode = TabLayout.MODE_SCROLLABLE
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Update the TabLayout's layout params
                mTabLayoutGenresDetail.layoutParams = layoutParams
            }
        })
    }

    private fun initInterstitial() {
        mInterstitialAdGenres = InterstitialAd(this)
        mInterstitialAdGenres!!.adUnitId = getString(R.string.inter_genres_detail)
        // Reloading on close keeps a fresh ad ready for the next fourth resume.
        mInterstitialAdGenres!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                requestNewInterstitial()
            }
        }
        // The first load starts immediately, so an ad can be ready by the fourth resume.
        requestNewInterstitial()
    }

    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAdGenres!!.loadAd(adRequest)
    }

    override fun onResume() {
        super.onResume()
        mCount++
        if (mCount != 0 && mCount % 4 == 0) {
            if (mInterstitialAdGenres!!.isLoaded) {
                mInterstitialAdGenres!!.show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow behaves exactly like the back button.
        onBackPressed()
        return true
    }

    private fun showBannerAds() {
        val adView = findViewById<View>(R.id.mBannerGenresDetail) as AdView
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        // The banner becomes visible only once an ad loads and is removed from layout when loading
        // fails.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                mBannerGenresDetail.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                mBannerGenresDetail.visibility = View.GONE
            }
        }
    }

    override fun showErrorConnect() {
    }
}

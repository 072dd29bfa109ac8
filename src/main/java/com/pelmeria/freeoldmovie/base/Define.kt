/*
 * Holds the app's shared string constants: site roots, Internet Archive and Speedflix listing
 * URLs, query fragments, intent extra keys and display labels. The Archive listing links end in
 * "?" or "&" and the sort fragments end in "page=". A listing URL is therefore built by joining a
 * link, a sort fragment and a page number. All values are compile-time constants in a companion
 * object and are read as Define.NAME.
 */
package com.pelmeria.freeoldmovie.base

class Define {
    companion object {
        // id package
        const val PACKAGE_ID = "com.pelmeria.freeoldmovie"

        /**
         * BASE_URL has no trailing slash, so a path starting with "/" can follow it directly.
         * HOME_URL is the same host with the slash added.
         */
        const val BASE_URL = "http://publicdomainmovie.net"
        const val HOME_URL = "http://publicdomainmovie.net/"

        /**
         * Root of the Internet Archive site with no trailing slash, so a path such as
         * NOT_FOUND_IMAGE_ARCHIVE can be appended to give a full address.
         */
        const val BASE_ARCHIVE_URL = "https://archive.org"
        const val BASE_SPEEDFLIX = "https://speedflix.com"

        //Search url

        const val SEARCH_EXTRA = "search_extra"
        /**
         * Archive search, percent-encoded, limited to the movies media type and the feature_films,
         * television and animationandcartoons collections. It ends in "query=", so the search text
         * goes straight into the URL and has to be URL-encoded before it is appended.
         */
        const val SEARCH_URL = "https://archive.org/search.php?and[]=mediatype%3A%22movies%22&and[]=collection%3A%22feature_films%22&and[]=collection%3A%22television%22&and[]=collection%3A%22animationandcartoons%22&query="
        /**
         * A path only, with no host.
         */
        const val NOT_FOUND_IMAGE_ARCHIVE = "/images/notfound.png"

        //URL Archive
        const val FEATURES_URL = "http://publicdomainmovie.net/feature_movies"
        const val CARTOONS_URL = "http://publicdomainmovie.net/cartoons"
        const val COMEDY_URL = "http://publicdomainmovie.net/comedy_movies"
        const val DRAMA_URL = "http://publicdomainmovie.net/drama_and_romance"
        const val SCIENCE_URL = "http://publicdomainmovie.net/science_fiction_and_horror"
        const val GENRES_URL = "https://speedflix.com/genres"
        const val CLASSIC_TV_URL = "https://archive.org/details/classic_tv?and[]=mediatype%3A%22movies%22"


        /**
         * Each sort fragment has no leading separator and ends in "page=". It must therefore
         * follow a link ending in "?" or "&" and be followed by a page number. The "-" before the
         * field name asks for descending order.
         */
        const val ARCHIVE_DATE_PUBLISHED_QUERY = "sort=-date&page="
        const val ARCHIVE_VIEW_QUERY = "sort=-downloads&page="
        const val ARCHIVE_DATE_REVIEWED_QUERY = "sort=-reviewdate&page="
        const val ARCHIVE_DATE_ARCHIVED_QUERY = "sort=-publicdate&page="
        /**
         * These two use literal double quotes where the other constants use %22, so they are not
         * encoded the same way as the links below.
         */
        const val ARCHIVE_MOVIE_QUERY = "and[]=mediatype%3A\"movies\""
        const val ARCHIVE_COLLECTION_QUERY = "and[]=mediatype%3A\"collection\"&page="


        /**
         * Starts with "&", so it adds a page parameter to a URL that already has a query string.
         */
        const val ARCHIVE_PAGE_QUERY = "&page="
        const val ARCHIVE_FEATURE_FILMS_LINK = "https://archive.org/details/feature_films?"
        const val ARCHIVE_TELEVISION_LINK = "https://archive.org/details/television?"

        const val ARCHIVE_ANIMATION_CARTOONS_LINK = "https://archive.org/details/animationandcartoons?"
        /**
         * Subject-filtered links already carry one parameter, so they end in "&" instead of "?".
         * For example, ARCHIVE_WAR_LINK + ARCHIVE_DATE_PUBLISHED_QUERY + "1" ends in
         * subject%3A%22War%22&sort=-date&page=1.
         */
        const val ARCHIVE_FANTASY_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22fantasy%22&"
        const val ARCHIVE_THRILLER_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Thriller%22&"
        const val ARCHIVE_DRAMA_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Drama%22&"
        const val ARCHIVE_WAR_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22War%22&"
        const val ARCHIVE_SCIENCE_FICTION_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Sci-Fi%22&"
        /**
         * Filters on two subjects at once, historic and History.
         */
        const val ARCHIVE_HISTORY_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22historic%22&and[]=subject%3A%22History%22&"
        const val ARCHIVE_DOCUMENTARY_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Documentary%22&"
        const val ARCHIVE_ADVENTURE_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Adventure%22&"
        const val ARCHIVE_MYSTERY_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Mystery%22&"
        const val ARCHIVE_ACTION_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Action%22&"
        const val ARCHIVE_ROMANCE_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Romance%22&"
        const val ARCHIVE_WESTERN_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Western%22&"
        /**
         * Unlike its neighbours this points at a collection page rather than a subject filter, so
         * it ends in "?".
         */
        const val ARCHIVE_COMEDY_LINK = "https://archive.org/details/Comedy_Films?"
        const val ARCHIVE_CRIME_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Crime%22&"
        const val ARCHIVE_HORROR_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22horror%22&"
        const val ARCHIVE_MUSIC_LINK = "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Musical%22&"
        const val ARCHIVE_AD_VIEWS_LINK = "https://archive.org/details/adviews?"
        const val ARCHIVE_POLITICAL_ADS_LINK = "https://archive.org/details/political_ads?"
        const val ARCHIVE_TIVI_ADS_LINK = "https://archive.org/details/tv_ads?"

        //Speedflix
        const val FLIX_ACTION_LINK = "https://speedflix.com/genres/1/action"
        const val FLIX_ADVENTURE_LINK = "https://speedflix.com/genres/2/adventure"
        const val FLIX_ANIMATION_CARTOONS_LINK = "https://speedflix.com/genres/3/animation"
        const val FLIX_COMEDY_LINK = "https://speedflix.com/genres/4/comedy"
        const val FLIX_CRIME_LINK = "https://speedflix.com/genres/5/crime"
        const val FLIX_DOCUMENTARY_LINK = "https://speedflix.com/genres/6/documentary"
        const val FLIX_DRAMA_LINK = "https://speedflix.com/genres/7/drama"
        const val FLIX_FAMILY_LINK = "https://speedflix.com/genres/8/family"
        const val FLIX_FANTASY_LINK = "https://speedflix.com/genres/9/fantasy"
        const val FLIX_HISTORY_LINK = "https://speedflix.com/genres/10/history"
        const val FLIX_HORROR_LINK = "https://speedflix.com/genres/11/horror"
        const val FLIX_MUSIC_LINK = "https://speedflix.com/genres/12/music"
        const val FLIX_MYSTERY_LINK = "https://speedflix.com/genres/13/mystery"
        const val FLIX_ROMANCE_LINK = "https://speedflix.com/genres/14/romance"
        const val FLIX_SCIENCE_FICTION_LINK = "https://speedflix.com/genres/15/science-fiction"
        const val FLIX_TELEVISION_LINK = "https://speedflix.com/genres/16/tv-movie"
        const val FLIX_THRILLER_LINK = "https://speedflix.com/genres/17/thriller"
        const val FLIX_WAR_LINK = "https://speedflix.com/genres/18/war"
        const val FLIX_WESTERN_LINK = "https://speedflix.com/genres/19/western"


        //Intent extras

        const val LINK_LIST_EXTRA = "link_list_extra"
        const val LINK_IMAGE_EXTRA = "link_image_extra"
        const val NAME_CATEGORY_EXTRA = "name_category_extra"
        const val NAME_COLLECTION_EXTRA = "name_collection_extra"
        const val LINK_DETAIL_EXTRA = "link_detail_extra"

        //Name collection
        const val TAB_NAME_MOVIES = "MOVIES"
        const val TAB_NAME_COLLECTIONS = "COLLECTIONS"
        const val KEY_ADULT_CONTENT = "ADULT CONTENT"
        const val POLITICAL_ADS = "Political Ads"
        const val AD_VIEWS = "AdViews"
        const val TIVI_ADS = "TV Ads"
        const val CLASSIC_TV = "CLASSIC TV"
        const val FEATURE_FILMS = "Feature Films"
        const val TELEVISION = "Television"
        const val ANIMATION_CARTOONS = "Animation & Cartoons"
        const val FANTASY = "Fantasy"
        const val THRILLER = "Thriller"
        const val DRAMA = "Drama"
        const val WAR = "War"
        const val SCIENCE_FICTION = "Science Fiction"
        const val HISTORY = "History"
        const val DOCUMENTARY = "Documentary"
        const val ADVENTURE = "Adventure"
        const val MYSTERY = "Mystery"
        const val ACTION = "Action"
        const val ROMANCE = "Romance"
        const val WESTERN = "Western"
        const val COMEDY = "Comedy"
        const val CRIME = "Crime"
        const val HORROR = "Horror"
        const val MUSIC = "Music"
        const val FAMILY = "Family"

        //Tab name
        const val TAB_NAME_CLASSIC_FLIX_1 = "CLASSIC FLIX 1"
        const val TAB_NAME_CLASSIC_FLIX_2 = "CLASSIC FLIX 2"
        const val TAB_NAME_CLASSIC_FLIX_3 = "CLASSIC FLIX 3"
    }
}

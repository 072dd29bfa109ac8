/*
 * Holds one media source of a MoviePlay; all five fields carry @Expose for Gson.
 */
package com.pelmeria.freeoldmovie.model

import com.google.gson.annotations.Expose

class SourcePlay {
    @Expose var file: String? = null
    @Expose var label: String? = null
    @Expose var type: String? = null
    @Expose var width: String? = null
    @Expose var height: String? = null
}

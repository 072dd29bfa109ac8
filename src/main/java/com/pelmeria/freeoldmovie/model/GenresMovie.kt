/*
 * Holds one nullable title, default null, with no parsing annotations.
 */
package com.pelmeria.freeoldmovie.model

class GenresMovie(var title: String? = null)

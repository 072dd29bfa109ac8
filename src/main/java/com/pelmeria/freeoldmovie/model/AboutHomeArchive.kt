/*
 * jspoon fills about with the text of the span matched under .C234.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class AboutHomeArchive {
    @Selector(".C234 > span")
    var about: String? = null
}

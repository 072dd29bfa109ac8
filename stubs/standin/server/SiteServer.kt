// Stand-in for the four web sites the app reads (publicdomainmovie.net, archive.org, speedflix.com and
// moreapps.example), which can't be reached here. One local HTTP server tells them apart by the Host
// header and computes each answer from the request and stubs/catalog.json, as HTML holding just the
// elements and attributes that the app's @Selector strings read (JSON for the app list).
package standin.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** Query parameters in request order; a name such as and[] may come more than once. */
typealias Params = List<Pair<String, String>>

class SiteServer private constructor(private val http: HttpServer, private val c: Catalog) {
    val url = "http://127.0.0.1:${http.address.port}"

    fun stop() = http.stop(0)

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val q: Params = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .map { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
        val body = when (ex.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')) {
            "publicdomainmovie.net" -> publicDomain(path, q)?.let(::html)
            "archive.org" -> archive(path, q)?.let(::html)
            "speedflix.com" -> speedflix(path)?.let(::html)
            "moreapps.example" -> if (path == "/more_app_server/raw/master/more_app_server.json") gson.toJson(mapOf("apps" to c.apps)) else null
            else -> null
        }
        val bytes = (body ?: html("<h1>Not Found</h1>")).toByteArray()
        ex.responseHeaders.add("Content-Type", if (body?.startsWith("{") == true) "application/json" else "text/html; charset=utf-8")
        ex.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    // publicdomainmovie.net: home and category lists page from 0 (?page=N), details at /film/<id>.
    private fun publicDomain(path: String, q: Params): String? {
        val page = q.get("page")?.toIntOrNull() ?: 0
        val category = path.drop(1)
        return when {
            path == "/" -> c.publicDomain.page(page).joinToString("", "<span>", "</span>") {
                """<div><a href="/film/${it.id}"><div class="cover_image"><div><img src="/images/${it.id}.jpg"></div></div><div class="info"><b>${esc(it.title)}</b></div></a></div>"""
            }
            category in c.pdCategories -> c.publicDomain.filter { category in it.tags }.page(page).joinToString("") {
                """<div class="views-field"><table><tr><td><a href="/film/${it.id}"><img src="/images/${it.id}.jpg"></a></td><td class="details"><h1><a href="/film/${it.id}">${esc(it.title)}</a></h1><p>${esc(it.about)}</p><span class="date"><a>${it.year}</a></span></td></tr></table></div>"""
            }
            path.startsWith("/film/") -> c.publicDomain.find { it.id == path.removePrefix("/film/") }?.let { publicDomainDetail(it) }
            else -> null
        }
    }

    // Fields read by index: 0 title, 1 year, 3 until the last two the about text.
    private fun publicDomainDetail(f: Film): String {
        val more = c.publicDomain.filter { it != f && it.tags.any { t -> t in f.tags } }.take(PAGE)
        return """<div class="group-right"><div class="field"><div class="field-item"><h2>${esc(f.title)}</h2></div></div>""" +
            """<div class="field">${f.year}</div><div class="field">Public domain</div><div class="field"><p>${esc(f.about)}</p></div>""" +
            """<div class="field"><div class="field-item"><p><a href="/files/${f.id}.mp4">Download</a></p></div></div><div class="field">${f.tags.joinToString()}</div></div>""" +
            """<div class="field-content"><img src="/images/${f.id}.jpg"></div><table><tr>""" + more.joinToString("") {
                """<td><div><div class="cover"><a href="/film/${it.id}"><div><img src="/images/${it.id}.jpg"></div></a></div><div class="field-content"><a href="/film/${it.id}">Watch</a><div><span><a href="/film/${it.id}">${esc(it.title)}</a></span></div></div></div></td>"""
            } + "</tr></table>"
    }

    // archive.org: /details/<collection>?and[]=...&sort=...&page=N (from 1), /search.php, /details/<id>,
    // and the related list /details/<id>&RelatedItemsGet=1 (the app appends it without a "?").
    private fun archive(path: String, q: Params): String? {
        if (path == "/search.php") return listing(null, q)
        val m = Regex("/details/([^/&]+)(&RelatedItemsGet=1)?").matchEntire(path) ?: return null
        val id = m.groupValues[1]
        val film = c.archive.find { it.id == id }
        return when {
            film != null && (m.groupValues[2].isNotEmpty() || q.get("RelatedItemsGet") == "1") -> related(film)
            film != null -> archiveDetail(film)
            id == "moviesandfilms" || c.collections.any { it.id == id } -> listing(id, q)
            else -> null
        }
    }

    private fun listing(collection: String?, q: Params): String {
        val and = q.filter { it.first == "and[]" }.map { it.second.substringBefore(':') to it.second.substringAfter(':').trim('"') }
        fun values(field: String) = and.filter { it.first == field }.map { it.second }
        val page = (q.get("page")?.toIntOrNull() ?: 1).coerceAtLeast(1) - 1
        // Every listing starts with a header tile, which the app drops.
        val header = """<div class="item-ia mobile-header"></div>"""
        if ("collection" in values("mediatype")) return header + c.collections.filter { it.parent == collection }.page(page).joinToString("") {
            """<div class="item-ia" data-mediatype="collection"><div class="collection-title"><a href="/details/${it.id}"><div>${esc(it.title)}</div></a>""" +
                """<div class="tile-img"><img source="/services/img/${it.id}"></div><div class="num-items">${c.archive.count { f -> it.id in f.tags }} ITEMS</div></div></div>"""
        }
        val films = c.archive.filter { f ->
            (collection == null || collection == "moviesandfilms" || collection in f.tags) &&
                values("collection").let { it.isEmpty() || it.any { v -> v in f.tags } } &&
                values("subject").let { it.isEmpty() || it.any { v -> f.subjects.any { s -> s.equals(v, true) } } } &&
                f.title.contains(q.get("query") ?: "", true)
        }
        val sorted = when (q.get("sort")) {
            "-date" -> films.sortedByDescending { it.year }
            "-reviewdate" -> films.sortedByDescending { it.reviewdate }
            "-publicdate" -> films.sortedByDescending { it.publicdate }
            else -> films.sortedByDescending { it.downloads }
        }
        return header + sorted.page(page).joinToString("") {
            """<div class="item-ia" data-mediatype="movies" data-year="${it.year}"><div class="tile-img"><img source="${image(it)}"></div>""" +
                """<div class="item-ttl"><a href="/details/${it.id}" title="${esc(it.title)}">${esc(it.title)}</a></div><div class="details-ia"><div class="C234"><span>${esc(about(it))}</span></div></div></div>"""
        }
    }

    // Related films and collections; the app keeps only mediatype movies with a real image.
    private fun related(f: Film) = f.related.mapNotNull { id ->
        (c.archive.find { it.id == id }?.let { Triple(it.title, "movies", image(it)) }
            ?: c.collections.find { it.id == id }?.let { Triple(it.title, "collection", "/services/img/$id") })?.let { id to it }
    }.joinToString("") { (id, t) ->
        """<div class="results"><div class="item-ia" data-mediatype="${t.second}"><div class="tile-img"><img src="${t.third}"></div><div class="item-ttl"><a href="/details/$id" title="${esc(t.first)}">${esc(t.first)}</a></div></div></div>"""
    }

    // The app reads the 4th div of .col-sm-8 as the about text.
    private fun archiveDetail(f: Film): String {
        val play = if (f.clips != null) {
            val links = f.clips.indices.map { "https://archive.org/download/${f.id}/${f.id}.mp4?t=${it * 60}/${it * 60 + 60}" }
            """<input class="js-tv3-init" value="${esc(gson.toJson(mapOf("TV3.clipstream_clips" to links)))}">""" + f.clips.mapIndexed { i, t ->
                """<div class="tvcol"><div class="sniptitle">${esc(t)}</div><div class="snipshare"><a href="/details/${f.id}/start/${i * 60}/end/${i * 60 + 60}">Share</a></div></div>"""
            }.joinToString("")
        } else """<input class="js-play8-playlist" value="${esc(gson.toJson(playlist(f)))}">"""
        return """<div class="thats-left"><h1><span>${esc(f.title)}</span></h1></div><div class="col-sm-8">""" +
            """<div><dl><dt>Publication date</dt><dd><a href="/search.php?query=year:${f.year}">${f.year}</a></dd></dl></div>""" +
            """<div><dl><dt>Topics</dt><dd>${esc(f.subjects.joinToString())}</dd></dl></div><div><dl><dt>Collection</dt><dd>${f.tags.joinToString()}</dd></dl></div>""" +
            """<div>${esc(about(f))}</div></div><div><link href="https://archive.org/download/${f.id}/${f.id}.mp4"><link href="https://archive.org${image(f)}"></div>$play"""
    }

    // Each part has two mp4 sources and a larger ogg one; the app must pick the 480p mp4.
    private fun playlist(f: Film) = (f.parts ?: listOf(listOf(f.title, "3600"))).mapIndexed { i, (title, seconds) ->
        val file = "/download/${f.id}/${f.id}_${i + 1}"
        fun source(name: String, label: String, type: String, w: Int, h: Int) =
            mapOf("file" to name, "label" to label, "type" to type, "width" to "$w", "height" to "$h")
        mapOf("title" to title, "duration" to seconds, "sources" to listOf(
            source("${file}_512kb.mp4", "240p", "mp4", 320, 240), source("$file.ogv", "576p", "ogg", 768, 576), source("$file.mp4", "480p", "mp4", 640, 480)))
    }

    // speedflix.com: one unpaged list per genre at /genres/<n>/<slug>, details at /movie/<id>.
    private fun speedflix(path: String): String? {
        val genre = Regex("/genres/(\\d+)/([\\w-]+)").matchEntire(path)?.groupValues
        val film = if (path.startsWith("/movie/")) c.speedflix.find { it.id == path.removePrefix("/movie/") } else null
        return when {
            genre != null && c.genres[genre[1]] == genre[2] -> c.speedflix.filter { genre[1] in it.tags }.joinToString("") { card(it) }
            film != null -> """<div class="col-xs-12"><header><h4>${esc(film.title)}</h4><p>${film.year}</p></header><img src="/images/${film.id}.jpg">""" +
                """<video><source src="https://speedflix.com/videos/${film.id}.mp4"></video><div><p>${esc(film.about)}</p></div></div>""" +
                c.speedflix.filter { it != film && it.tags.any { t -> t in film.tags } }.joinToString("") { card(it) }
            else -> null
        }
    }

    private fun card(f: Film) =
        """<div class="col-xs-6"><ul><li><a href="/movie/${f.id}"><img src="/images/${f.id}.jpg"><div class="itemListText">${esc(f.title)}</div></a></li></ul></div>"""

    private fun image(f: Film) = f.image ?: "/services/img/${f.id}"

    private fun about(f: Film) = (if (f.adult) "ADULT CONTENT. " else "") + f.about

    class Film(
        val id: String = "", val title: String = "", val year: String = "", val about: String = "",
        val tags: List<String> = emptyList(), val subjects: List<String> = emptyList(), val downloads: Int = 0,
        val reviewdate: String = "", val publicdate: String = "", val adult: Boolean = false, val image: String? = null,
        val parts: List<List<String>>? = null, val clips: List<String>? = null, val related: List<String> = emptyList()
    )

    class Shelf(val id: String = "", val title: String = "", val parent: String = "")

    class App(val name: String = "", val description: String = "", val id: String = "", val image: String = "")

    class Catalog(
        val pdCategories: List<String> = emptyList(), val publicDomain: List<Film> = emptyList(),
        val archive: List<Film> = emptyList(), val collections: List<Shelf> = emptyList(),
        val genres: Map<String, String> = emptyMap(), val speedflix: List<Film> = emptyList(), val apps: List<App> = emptyList()
    )

    companion object {
        private const val PAGE = 6
        private val gson = GsonBuilder().disableHtmlEscaping().create()

        fun start(port: Int = 0): SiteServer {
            val catalog = gson.fromJson(File("stubs/catalog.json").readText(), Catalog::class.java)
            val server = SiteServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), catalog)
            server.http.createContext("/") { server.answer(it) }
            server.http.start()
            return server
        }

        private fun <T> List<T>.page(n: Int) = drop(n * PAGE).take(PAGE)
        private fun Params.get(name: String) = firstOrNull { it.first == name }?.second
        private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
        private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        private fun html(body: String) = "<!DOCTYPE html><html><head><title>page</title></head><body>$body</body></html>"
    }
}

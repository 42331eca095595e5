// Stands in for the app's HTTP API (https://api.zalsanex.com/api/v0), its status page, the video
// SDK's playback server and the ads SDK's config server, none of which can be had here. State
// lives in memory, loaded from standin.json; answers are fitted to the client's own models
// (com.zalsanex.api.model).
package com.zalsanex.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalsanex.api.model.*
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.*
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * One process-wide server and its state. start loads standin.json into the maps below, each
 * request is parsed on the server's dispatcher thread and answered by route while lock is held,
 * and the answers pass through fit so they carry the fields of the client's model. Stored entities
 * are kept lean and are rendered in full on each read by member, film, logEntry, list and the
 * like, so counts and relationships are recomputed from the current maps every time.
 */
object ApiStandIn {
    /**
     * Null while stopped. start sets it and stop clears it, both under lock. The upload URL and
     * local stream URLs are built from its bound port.
     */
    private var server: HttpServer? = null
    /** Held while a request is answered; a test may hold it to keep the answers back. */
    internal val lock = Any()

    /**
     * Thrown to end a request early with this status and JSON body (a null body sends none). It
     * serves for errors and also for success codes other than 200, as in register's 201.
     */
    private class Halt(val status: Int, val body: JsonElement?) : Exception()
    /**
     * Thrown to send a non-JSON answer. handle writes the text with this content type and status
     * 200 and skips the JSON path.
     */
    private class Raw(val type: String, val text: String) : Exception()

    // State: entities by id, in file order (new ones last)
    private val tables = mutableMapOf<String, LinkedHashMap<String, JsonObject>>()
    /**
     * Keyed member|film, such as m1|f7. It holds watched, liked, inWatchlist, rating and
     * privateNote as setRel leaves them, and rel() adds log-entry facts on top when it reads them.
     */
    private val rels = mutableMapOf<String, JsonObject>()          // "member|film" -> relationship
    /**
     * Pairs are (follower, followed). memberRel and the members filters test them in both orders.
     */
    private val follows = mutableSetOf<Pair<String, String>>()     // follower to followed
    /**
     * Pairs are (blocker, blocked). Blocking someone also drops the blocker's follow of them.
     */
    private val blocks = mutableSetOf<Pair<String, String>>()
    /**
     * kind is log-entry, list or story. Counts come from matching the |kind|id suffix or the
     * member| prefix.
     */
    private val likes = mutableSetOf<String>()                      // "member|kind|id" for reviews, lists, stories
    /**
     * Uses the same member|kind|id keys as likes, one per subscription.
     */
    private val subs = mutableSetOf<String>()
    /**
     * One map holds several token kinds, told apart by prefix: a: access, r: refresh, l: login, s:
     * playback session. Each maps to a member id, and only a: keys authenticate a request.
     */
    private val tokens = mutableMapOf<String, String>()             // access or refresh token -> member
    /**
     * Filled by the playback routes. rocket and the progress route accept a session only while it
     * is here.
     */
    private val sessions = mutableMapOf<String, String>()           // playback session -> product item
    /**
     * Holds the last reported position per member and product item. The item's me route and rocket
     * read it back.
     */
    private val progress = mutableMapOf<String, Int>()              // "member|item" -> seconds
    /**
     * Only Complete purchases grant access through productRel. The purchase route creates new ones
     * as Pending.
     */
    private val purchases = mutableMapOf<String, JsonObject>()      // purchase key -> purchase
    /**
     * Holds member|itemId for each hunt item the member has collected. The hunt-items route
     * derives found from it.
     */
    private val collected = mutableSetOf<String>()                  // "member|hunt item" found
    /**
     * The counter behind newId. load does not reset it, so ids keep rising across restarts in the
     * same process.
     */
    private var seq = 1000
    private var adConfigs = JsonObject(emptyMap())                  // "publisher/app" -> the ads SDK's config file
    /**
     * While this is non-null, route answers 503 to everything except HEAD and status.json.
     */
    private var outage: String? = null                              // the status page's description while "down"

    /**
     * Restarts from a clean state: any running server is stopped, the state is reloaded and a new
     * server is bound to loopback. Port 0 lets the system pick a free port, and the bound port is
     * returned in either case, so a caller can build its base URL from it.
     */
    fun start(port: Int = 0): Int {
        // Called before lock is taken, because stop must not hold the lock while the dispatcher
        // waits for it.
        stop()
        return synchronized(lock) {
            load()
            // A backlog of 0 leaves the queue length to the system default.
            val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            // Every path goes to handle, which routes by path segments, not by contexts.
            s.createContext("/") { ex -> handle(ex) }
            s.start()
            server = s
            s.address.port
        }
    }

    /** Stops outside the lock: the server waits for its dispatcher, which may be waiting for the lock to answer a call. */
    fun stop() {
        // The field is cleared under lock, so a concurrent start sees no server. The stop itself
        // runs after the lock is released.
        val s = synchronized(lock) { server.also { server = null } }
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        s?.stop(0)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        // The first argument is the port, and 8080 is used when there is none. A non-numeric
        // argument throws here.
        val port = start(args.firstOrNull()?.toInt() ?: 8080)
        println("API stand-in on http://127.0.0.1:$port")
        // Joining the current thread never returns, so the process lives until it is killed while
        // the server's own threads do the work.
        Thread.currentThread().join()
    }

    private fun load() {
        // Reads standin.json from the classpath, falling back to the repository path when run from
        // the repository root. Everything is cleared first because start may run many times in one
        // process.
        val text = ApiStandIn::class.java.classLoader.getResource("standin.json")?.readText()
            ?: File("stubs/server/data/standin.json").readText()
        val root = Json.parseToJsonElement(text).jsonObject
        tables.clear(); rels.clear(); follows.clear(); blocks.clear(); likes.clear(); subs.clear()
        tokens.clear(); sessions.clear(); progress.clear(); purchases.clear(); collected.clear(); outage = null
        // A top-level array becomes a table only when its first element is an object with an id,
        // so arrays such as follows and likes are not taken for tables. Every element must then
        // have an id, and a later duplicate id replaces the earlier one.
        for ((name, v) in root) if (v is JsonArray && v.firstOrNull() is JsonObject && v.first().jsonObject["id"] != null)
            tables[name] = LinkedHashMap(v.associate { it.jsonObject.s("id")!! to it.jsonObject })
        // A second relationship for the same member and film replaces the first.
        root["relationships"]?.jsonArray?.forEach { val o = it.jsonObject; rels[o.s("member") + "|" + o.s("film")] = o }
        adConfigs = root["adConfigs"]?.jsonObject ?: JsonObject(emptyMap())
        // Each follow is a two-element array: follower, then followed.
        root["follows"]?.jsonArray?.forEach { follows += it.jsonArray[0].jsonPrimitive.content to it.jsonArray[1].jsonPrimitive.content }
        // Seeded rentals start now, so they stay within their access window
        root["purchases"]?.jsonArray?.forEach { val o = it.jsonObject
            // All three timestamps are overwritten, so productRel counts the 30-day window from
            // load time.
            purchases[o.s("purchaseKey")!!] = o.with("whenCreated" to now(), "whenUpdated" to now(), "whenCompleted" to now()) }
        // Likes are stored already in member|kind|id form.
        root["likes"]?.jsonArray?.forEach { likes += it.jsonPrimitive.content }
    }

    // ---- JSON helpers

    private fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
    /**
     * Gives false for a missing key, a null or a value that is not a boolean.
     */
    private fun JsonObject.b(k: String) = (this[k] as? JsonPrimitive)?.booleanOrNull ?: false
    /**
     * Gives null for a missing key, a null or a non-number. Callers read that null as no rating.
     */
    private fun JsonObject.d(k: String) = (this[k] as? JsonPrimitive)?.doubleOrNull
    /**
     * Returns a copy with these keys set or replaced. A null value is stored as JsonNull, not
     * removed, so s() on that key then gives null: {a:1}.with(a to null) gives {a:null}.
     */
    private fun JsonObject.with(vararg kv: Pair<String, Any?>) = JsonObject(this + kv.associate { it.first to j(it.second) })
    /**
     * Turns Kotlin values into JSON, going into maps and iterables, writing map keys with toString
     * and anything unknown as its string form. This lets renderings mix stored JsonObjects,
     * strings, numbers and lists.
     */
    private fun j(v: Any?): JsonElement = when (v) {
        null -> JsonNull; is JsonElement -> v; is String -> JsonPrimitive(v); is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v); is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
        is Iterable<*> -> JsonArray(v.map { j(it) }); else -> JsonPrimitive(v.toString())
    }
    /**
     * Builds a fresh object from the pairs. On a duplicate key the last pair wins.
     */
    private fun obj(vararg kv: Pair<String, Any?>) = JsonObject(kv.associate { it.first to j(it.second) })
    /**
     * Gives ISO-8601 instant text in UTC, as Instant.toString writes it.
     */
    private fun now() = java.time.Instant.now().toString()

    /** Shapes [e] to the model [d]: drops keys the model lacks, fills required ones it misses. */
    private fun fit(e: JsonElement?, d: SerialDescriptor): JsonElement {
        // Null or JsonNull becomes JsonNull where the model allows null, and a blank value of the
        // model's type otherwise.
        if (e == null || e is JsonNull) return if (d.isNullable) JsonNull else blank(d)
        // Primitives, maps and polymorphic values fall to the last branch and pass through as they
        // are. Nothing is converted, so a number stored as text stays text.
        return when (d.kind) {
            // Walks the model's fields, not the input's keys, so extra keys vanish and nested
            // objects are fitted in turn. For example, {id:f1, secret:x} against a model with
            // required strings id and name gives id f1 and an empty name.
            StructureKind.CLASS, StructureKind.OBJECT -> {
                // A non-object where an object is expected is replaced by a blank one instead of
                // failing.
                val o = e as? JsonObject ?: return blank(d)
                buildJsonObject {
                    for (i in 0 until d.elementsCount) {
                        val n = d.getElementName(i)
                        val v = o[n]
                        // Present keys are fitted. A missing optional key is left out so the
                        // model's default applies, and a missing required key gets a blank.
                        if (v != null) put(n, fit(v, d.getElementDescriptor(i)))
                        else if (!d.isElementOptional(i)) put(n, blank(d.getElementDescriptor(i)))
                    }
                }
            }
            // Each element is fitted to the list's element type. A non-array gives an empty list.
            StructureKind.LIST -> JsonArray((e as? JsonArray ?: return JsonArray(emptyList())).map { fit(it, d.getElementDescriptor(0)) })
            else -> e
        }
    }

    /**
     * The placeholder for a value the model requires but the data lacks: null where allowed,
     * otherwise an empty or zero value of that kind.
     */
    private fun blank(d: SerialDescriptor): JsonElement = if (d.isNullable) JsonNull else when (d.kind) {
        // An object is blanked by fitting an empty object, so its own required fields get blanks
        // in turn.
        StructureKind.CLASS, StructureKind.OBJECT -> fit(JsonObject(emptyMap()), d)
        StructureKind.LIST -> JsonArray(emptyList())
        // Maps and polymorphic values get an empty object.
        StructureKind.MAP, is PolymorphicKind -> JsonObject(emptyMap())
        PrimitiveKind.BOOLEAN -> JsonPrimitive(false)
        PrimitiveKind.DOUBLE, PrimitiveKind.FLOAT -> JsonPrimitive(0.0)
        PrimitiveKind.INT, PrimitiveKind.LONG, PrimitiveKind.SHORT, PrimitiveKind.BYTE -> JsonPrimitive(0)
        else -> JsonPrimitive(
            when {
                // A string whose serial name marks a URL, UUID, Instant or LocalDate type gets a
                // value its serializer can parse. Every other string gets an empty value.
                d.serialName.contains("URL", true) -> "https://zalsanex.com/"
                d.serialName.contains("UUID", true) -> UUID(0, 0).toString()
                d.serialName.endsWith("Instant") -> now()
                d.serialName.endsWith("LocalDate") -> "2024-01-01"
                d.kind == kotlinx.serialization.descriptors.SerialKind.ENUM -> d.getElementName(0)
                else -> ""
            }
        )
    }

    /**
     * Fits a rendering to the serializer's model. Most routes answer through this or through
     * pageOf.
     */
    private fun <T> out(e: JsonElement, s: KSerializer<T>) = fit(e, s.descriptor)

    // ---- HTTP plumbing

    private class Req(val method: String, val seg: List<String>, val q: Map<String, List<String>>, val body: String, val ex: HttpExchange) {
        // The first value of a query parameter. The multi-valued filters read q[k] directly to get
        // every value.
        fun q(k: String) = q[k]?.firstOrNull()
        // The body is parsed anew on each read, so callers keep it in a local. A missing or
        // invalid body reads as an empty object.
        val json: JsonObject get() = runCatching { Json.parseToJsonElement(body).jsonObject }.getOrElse { JsonObject(emptyMap()) }
        // For form bodies such as the token request. When a key repeats, its last value wins.
        val form: Map<String, String> get() = parse(body).mapValues { it.value.last() }
    }

    /**
     * Splits on &, URL-decodes each name and value and groups the values by name. A name without =
     * gets an empty value: a=1&a=2&b gives a to [1, 2] and b to one empty value. A null string
     * gives an empty map.
     */
    private fun parse(s: String?): Map<String, List<String>> = (s ?: "").split("&").filter { it.isNotEmpty() }.groupBy(
        { URLDecoder.decode(it.substringBefore("="), "UTF-8") }, { URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") })

    private fun handle(ex: HttpExchange) {
        // Runs on the server's dispatcher thread. Only route runs under lock, and the response is
        // written after the lock is released.
        var status = 200
        var body: JsonElement? = null
        try {
            // Paths work with or without the api/v0 prefix and a trailing slash: /api/v0/film/f1/
            // and /film/f1 both give the segments film, f1. The root path gives one empty segment,
            // so s[0] in route always exists.
            val path = ex.requestURI.path.removePrefix("/").removePrefix("api/v0/").trimEnd('/')
            // The method is upper-cased and the whole body is read before routing, so routes can
            // read the body more than once.
            val r = Req(ex.requestMethod.uppercase(), path.split("/"), parse(ex.requestURI.rawQuery), ex.requestBody.readBytes().decodeToString(), ex)
            // Halt and Raw thrown inside route leave the synchronized block, which releases the
            // lock before they are caught below.
            body = synchronized(lock) { route(r) }
            // A null result means no body: 200 for reads and 204 for writes.
            if (body == null) status = if (r.method == "HEAD" || r.method == "GET") 200 else 204
        } catch (h: Halt) {
            status = h.status; body = h.body
        } catch (raw: Raw) {
            ex.responseHeaders.add("Content-Type", raw.type)
            // Raw answers skip the JSON path below and always use status 200.
            raw.text.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } }
            return ex.close()
        } catch (t: Throwable) {
            // Any other failure, such as a !! on a missing field, becomes a 500 JSON error that
            // names the exception.
            status = 500; body = err("Server error: $t")
        }
        val bytes = body?.toString()?.toByteArray() ?: ByteArray(0)
        if (body != null) ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        // A length of -1 tells HttpServer that no body follows.
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    /**
     * The JSON error shape of this API.
     */
    private fun err(message: String, code: String? = null) = obj("error" to true, "message" to message, "code" to code)
    /**
     * Never returns, because the Halt unwinds to handle. Only 404 errors carry a code, NotFound.
     */
    private fun fail(status: Int, message: String): Nothing = throw Halt(status, err(message, if (status == 404) "NotFound" else null))
    private fun notFound(what: String): Nothing = fail(404, "$what not found")

    /**
     * Looks the bearer token up among a: keys only. Refresh, login and session tokens, and the
     * client-credentials token, are all refused with 401.
     */
    private fun me(r: Req): String = r.ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens["a:$it"] }
        ?: fail(401, "Not authenticated")
    /**
     * For routes that also work signed out. Any failure of me, a bad token included, counts as
     * anonymous.
     */
    private fun meOrNull(r: Req) = runCatching { me(r) }.getOrNull()

    /**
     * Creates an empty table on first use, so a table missing from standin.json reads as empty
     * instead of failing.
     */
    private fun t(name: String) = tables.getOrPut(name) { LinkedHashMap() }
    /**
     * what names the entity in the 404 message, as in Film not found.
     */
    private fun get(table: String, id: String, what: String) = t(table)[id] ?: notFound(what)
    /**
     * Increments the shared counter first: with seq at 1000, the prefix le gives le1001.
     */
    private fun newId(prefix: String) = prefix + (++seq)

    /** Cursor paging: the cursor is the start index. */
    private fun page(r: Req, items: List<JsonElement>, per: Int = 20): JsonObject {
        // The cursor may be start=N or just N, and anything unparsable starts at 0. With 45 items
        // and perPage 20, cursor start=20 gives items 20 to 39 and next start=40; start=40 gives
        // the last 5 and no next.
        val start = r.q("cursor")?.removePrefix("start=")?.toIntOrNull() ?: 0
        val n = r.q("perPage")?.toIntOrNull() ?: per
        val end = minOf(items.size, start + n)
        // Clamping start to end turns a cursor past the end into an empty page instead of an
        // exception.
        return obj("items" to items.subList(minOf(start, end), end), "itemCount" to items.size, "next" to if (end < items.size) "start=$end" else null)
    }

    /**
     * Pages first, then fits the whole page, items included, to the response model.
     */
    private fun pageOf(r: Req, items: List<JsonElement>, s: KSerializer<*>) = fit(page(r, items), s.descriptor)

    // ---- renderings of the stored entities (rich; fit() trims them to each model)

    private fun member(id: String): JsonObject {
        // Fills the derived fields of a stored member. shortName falls back to displayName and
        // memberStatus to Member. Favourite film ids become full film renderings, so a favourite
        // whose film is missing makes this throw 404.
        val m = get("members", id, "Member")
        return m.with("shortName" to (m.s("shortName") ?: m.s("displayName")), "memberStatus" to (m.s("memberStatus") ?: "Member"),
            "accountStatus" to "Active", "links" to listOf(link("member", id, "https://zalsanex.com/${m.s("username")}/")),
            "favoriteFilms" to ((m["favoriteFilms"] as? JsonArray)?.map { film(it.jsonPrimitive.content) } ?: emptyList<JsonObject>()),
            "pronoun" to m.s("pronoun")?.let { t("pronouns")[it] })
    }

    private fun link(type: String, id: String, url: String) = obj("type" to "zalsanex", "id" to id, "url" to url)

    /**
     * rating is the mean of all members' relationship ratings, not of log entries, and is null
     * when nobody has rated. inVideoStore is true when any product names this film.
     */
    private fun film(id: String): JsonObject {
        val f = get("films", id, "Film")
        val ratings = rels.values.filter { it.s("film") == id }.mapNotNull { it.d("rating") }
        return f.with("fullDisplayName" to "${f.s("name")} (${f.s("releaseYear")})", "sortingName" to f.s("name"),
            "link" to "https://zalsanex.com/film/$id/", "links" to listOf(link("film", id, "https://zalsanex.com/film/$id/")),
            "rating" to ratings.takeIf { it.isNotEmpty() }?.average(), "inVideoStore" to t("products").values.any { it.s("filmId") == id },
            "directors" to credits(f).filter { it.s("type") == "Director" }.flatMap { it["contributors"]!!.jsonArray })
    }

    /**
     * Credits are grouped by type, each with a contributors array. A film without them has no
     * credits.
     */
    private fun credits(f: JsonObject) = (f["contributions"] as? JsonArray)?.map { it.jsonObject } ?: emptyList()

    /** The films [id] is credited on, as each contribution type lists them. */
    private fun contributions(id: String) = t("films").values.flatMap { f -> credits(f).flatMap { c ->
        c["contributors"]!!.jsonArray.map { it.jsonObject }.filter { it.s("id") == id }.map { obj("type" to c.s("type"), "film" to f.s("id"), "characterName" to it.s("characterName")) } } }

    /**
     * Adds film counts per credit type. A contributor credited as Director on two films and as
     * Actor on one gets Director 2 and Actor 1.
     */
    private fun contributor(id: String) = get("contributors", id, "Contributor").with("statistics" to obj("contributions" to
        contributions(id).groupBy { it.s("type") }.map { (type, cs) -> obj("type" to type, "filmCount" to cs.size) }))

    /**
     * Merges the stored relationship with what the member's log entries imply. Any entry counts as
     * watched; an entry with rewatch or like sets rewatched or logEntriesLiked; reviews and
     * diaryEntries list the ids of entries with text or with a diary date. A pair with no stored
     * relationship gives all false.
     */
    private fun rel(m: String, f: String): JsonObject {
        val r = rels["$m|$f"] ?: obj()
        val mine = t("logEntries").values.filter { it.s("owner") == m && it.s("film") == f }
        return r.with("watched" to (r.b("watched") || mine.isNotEmpty()), "liked" to r.b("liked"), "inWatchlist" to r.b("inWatchlist"),
            "favorited" to false, "derivedRating" to false, "rewatched" to mine.any { it.b("rewatch") }, "logEntriesLiked" to mine.any { it.b("like") },
            "drafts" to emptyList<String>(), "reviews" to mine.filter { it.s("review") != null }.map { it.s("id") },
            "diaryEntries" to mine.filter { it.s("diaryDate") != null }.map { it.s("id") }, "privacyPolicy" to "Anyone")
    }

    /**
     * Checks that the film exists (404 otherwise), creates the member|film record if needed and
     * merges in the given keys. Keys not named keep their earlier values.
     */
    private fun setRel(m: String, f: String, vararg kv: Pair<String, Any?>) {
        get("films", f, "Film")
        rels["$m|$f"] = (rels["$m|$f"] ?: obj("member" to m, "film" to f)).with(*kv)
    }

    /**
     * A member counts once as a watcher when their relationship says watched or they have any log
     * entry for the film.
     */
    private fun filmStats(id: String): JsonObject {
        val rs = rels.values.filter { it.s("film") == id }
        val les = t("logEntries").values.filter { it.s("film") == id }
        val watchers = (rs.filter { it.b("watched") }.map { it.s("member") } + les.map { it.s("owner") }).toSet()
        val ratings = rs.mapNotNull { it.d("rating") }
        // There are ten half-star buckets: a rating r goes to bucket (r*2) truncated, so 3.5 lands
        // in bucket 7, shown as rating 3.5. normalizedWeight is the bucket's share, so 2 of 8
        // ratings gives 0.25, and with no ratings every weight is 0.
        val hist = (1..10).map { i -> val n = ratings.count { (it * 2).toInt() == i }; obj("rating" to i / 2.0, "normalizedWeight" to if (ratings.isEmpty()) 0.0 else n.toDouble() / ratings.size, "count" to n) }
        return obj("film" to id, "rating" to ratings.takeIf { it.isNotEmpty() }?.average(), "ratingsHistogram" to hist,
            "counts" to obj("watches" to watchers.size, "likes" to rs.count { it.b("liked") }, "ratings" to ratings.size, "fans" to 0,
                "lists" to t("lists").values.count { l -> entries(l).any { it.s("film") == id } }, "reviews" to les.count { it.s("review") != null }))
    }

    /**
     * Renders a stored entry with its owner and film expanded. A review object exists only when
     * the entry has text, and its whenReviewed is the entry's creation time.
     */
    private fun logEntry(id: String): JsonObject {
        val e = get("logEntries", id, "Log entry")
        val f = film(e.s("film")!!)
        val text = e.s("review")
        return e.with("name" to f.s("name"), "owner" to member(e.s("owner")!!), "film" to f, "links" to emptyList<Any>(),
            "review" to text?.let { obj("lbml" to it, "text" to it, "containsSpoilers" to e.b("containsSpoilers"), "spoilersLocked" to false,
                "moderated" to false, "translatedBy" to "Original", "originalLanguageCode" to e.s("originalLanguageCode"), "translatable" to false, "truncated" to false, "whenReviewed" to e.s("whenCreated")) },
            "diaryDetails" to e.s("diaryDate")?.let { obj("diaryDate" to it, "rewatch" to e.b("rewatch")) },
            "tags2" to tags(e), "commentable" to true, "privacyPolicy" to (e.s("privacyPolicy") ?: "Anyone"),
            "whenUpdated" to (e.s("whenUpdated") ?: e.s("whenCreated")))
    }

    /**
     * Tags are stored as plain names. The code is derived by lower-casing and turning spaces into
     * hyphens, so Date Night gets date-night.
     */
    private fun tags(o: JsonObject) = (o["tags"] as? JsonArray)?.map { val s = it.jsonPrimitive.content; obj("tag" to s, "code" to s.lowercase().replace(' ', '-'), "displayTag" to s) } ?: emptyList()

    /**
     * The entry objects of a list or collection, or none when it has none.
     */
    private fun entries(l: JsonObject) = (l["entries"] as? JsonArray)?.map { it.jsonObject } ?: emptyList()

    /**
     * published defaults to true when it is not stored. Only the first four entries become
     * previewEntries, ranked 1 to 4 in a ranked list and unranked otherwise.
     */
    private fun list(id: String): JsonObject {
        val l = get("lists", id, "List")
        val es = entries(l)
        return l.with("filmCount" to es.size, "published" to (l["published"]?.jsonPrimitive?.booleanOrNull ?: true), "ranked" to l.b("ranked"),
            "owner" to member(l.s("owner")!!), "sharePolicy" to "Anyone", "tags2" to tags(l), "links" to listOf(link("list", id, "https://zalsanex.com/list/$id/")),
            "previewEntries" to es.take(4).mapIndexed { i, e -> obj("rank" to if (l.b("ranked")) i + 1 else null, "film" to film(e.s("film")!!)) },
            "hasEntriesWithNotes" to es.any { it.s("notes") != null }, "descriptionLbml" to l.s("description"), "statsFreelyAvailable" to true,
            "whenUpdated" to (l.s("whenUpdated") ?: l.s("whenCreated")))
    }

    /**
     * Sets review, list and story to the same target id, and fit keeps whichever one the comment's
     * model has. editableWindowExpiresIn counts down from 1800 seconds after creation: a comment
     * made 600 s ago gets 1200, and it stays at 0 once the window has passed.
     */
    private fun comment(c: JsonObject) = c.with("member" to member(c.s("member")!!), "commentLbml" to c.s("comment"), "removedByAdmin" to false,
        "removedByContentOwner" to false, "deleted" to false, "blocked" to false, "blockedByOwner" to false,
        "whenUpdated" to (c.s("whenUpdated") ?: c.s("whenCreated")), "editableWindowExpiresIn" to maxOf(0L, 1800L - (System.currentTimeMillis() - java.time.Instant.parse(c.s("whenCreated")).toEpochMilli()) / 1000),
        "review" to obj("id" to c.s("targetId")), "list" to obj("id" to c.s("targetId")),
        "story" to obj("id" to c.s("targetId")))

    /**
     * Comments on one target, in the order they were added.
     */
    private fun comments(kind: String, id: String) = t("comments").values.filter { it.s("target") == kind && it.s("targetId") == id }.map { comment(it) }

    /**
     * Needs a signed-in member and non-blank text, else 401 or 400. The new comment is stored with
     * its target kind and id and returned rendered.
     */
    private fun addComment(r: Req, kind: String, id: String): JsonObject {
        val m = me(r)
        val text = r.json.s("comment")?.takeIf { it.isNotBlank() } ?: fail(400, "A comment is required")
        val c = obj("id" to newId("c"), "target" to kind, "targetId" to id, "member" to m, "comment" to text, "whenCreated" to now())
        t("comments")[c.s("id")!!] = c
        return comment(c)
    }

    /**
     * Expands the author and defaults pinned to false.
     */
    private fun story(id: String): JsonObject {
        val s = get("stories", id, "Story")
        return s.with("author" to member(s.s("author")!!), "pinned" to s.b("pinned"))
    }

    /**
     * A signed-out caller (null) is never liked or subscribed and is told to sign in to comment.
     */
    private fun contentRel(m: String?, kind: String, id: String) = obj("liked" to (m != null && "$m|$kind|$id" in likes),
        "subscribed" to (m != null && "$m|$kind|$id" in subs), "subscriptionState" to if (m != null && "$m|$kind|$id" in subs) "Subscribed" else "NotSubscribed",
        "commentThreadState" to if (m == null) "SignIn" else "CanComment")

    /**
     * Only keys present in the body change state. liked false removes the like, and an absent key
     * leaves it as it was.
     */
    private fun updateContentRel(r: Req, kind: String, id: String): JsonObject {
        val m = me(r); val b = r.json; val key = "$m|$kind|$id"
        b["liked"]?.jsonPrimitive?.booleanOrNull?.let { if (it) likes += key else likes -= key }
        b["subscribed"]?.jsonPrimitive?.booleanOrNull?.let { if (it) subs += key else subs -= key }
        return obj("data" to contentRel(m, kind, id), "messages" to emptyList<Any>())
    }

    /**
     * Like counts match keys ending in |kind|id, so kind and id are tested together. The same id
     * goes under logEntry, list and story so that fit keeps the one its model names.
     */
    private fun contentStats(kind: String, id: String, extra: Map<String, Any?> = emptyMap()): JsonObject {
        val n = likes.count { it.endsWith("|$kind|$id") }
        val c = comments(kind, id).size
        return obj("counts" to mapOf("likes" to n, "comments" to c) + extra, "likes" to n, "comments" to c,
            "logEntry" to obj("id" to id), "list" to obj("id" to id), "story" to obj("id" to id))
    }

    /**
     * m may be null, and then every pair test is false.
     */
    private fun memberRel(m: String?, other: String) = obj("following" to (m to other in follows), "followedBy" to (other to m in follows),
        "blocking" to (m to other in blocks), "closeFriend" to false, "closeFriendedBy" to false)

    private fun memberStats(id: String): JsonObject {
        get("members", id, "Member")
        // Everything is recounted from the maps on each call, and the current year comes from the
        // server's clock.
        val year = java.time.Year.now().value
        val les = t("logEntries").values.filter { it.s("owner") == id }
        val rs = rels.values.filter { it.s("member") == id }
        val diary = les.filter { it.s("diaryDate") != null }
        // A year y matches the diary dates whose text starts with y.
        fun inYear(y: Int) = diary.filter { it.s("diaryDate")!!.startsWith("$y") }
        // watches counts distinct films, whether watched by relationship or logged. The tag counts
        // count every use of a tag, not distinct tags. yearsInReview lists each diary year once,
        // newest first.
        return obj("member" to obj("id" to id), "counts" to obj(
            "filmLikes" to rs.count { it.b("liked") }, "listLikes" to likes.count { it.startsWith("$id|list|") },
            "reviewLikes" to likes.count { it.startsWith("$id|log-entry|") }, "storyLikes" to likes.count { it.startsWith("$id|story|") },
            "watches" to (rs.filter { it.b("watched") }.map { it.s("film") } + les.map { it.s("film") }).toSet().size,
            "ratings" to rs.count { it.d("rating") != null }, "reviews" to les.count { it.s("review") != null }, "diaryEntries" to diary.size,
            "diaryEntriesThisYear" to inYear(year).size, "diaryEntriesLastYear" to inYear(year - 1).size,
            "filmsInDiaryThisYear" to inYear(year).map { it.s("film") }.toSet().size, "filmsInDiaryLastYear" to inYear(year - 1).map { it.s("film") }.toSet().size,
            "watchlist" to rs.count { it.b("inWatchlist") }, "lists" to t("lists").values.count { it.s("owner") == id },
            "followers" to follows.count { it.second == id }, "following" to follows.count { it.first == id },
            "listTags" to t("lists").values.filter { it.s("owner") == id }.flatMap { tags(it) }.size, "filmTags" to les.flatMap { tags(it) }.size),
            "yearsInReview" to diary.map { it.s("diaryDate")!!.take(4).toInt() }.toSet().sortedDescending())
    }

    /**
     * Stored settings are laid over the account fields last, so a settings key with the same name
     * replaces the computed one. Capabilities include video-store access in every case, private
     * notes for Pro and Patron members, and any capabilities stored on the member.
     */
    private fun account(m: String) = get("members", m, "Member").let { obj("member" to member(m), "emailAddress" to it.s("email"),
        "emailAddressValidated" to true, "twoFactorAuthenticationEnabled" to (it.s("twoFactorCode") != null), "privacyPolicy" to "Anyone",
        "capabilities" to listOf("CanAccessVideoStore") + (if (it.s("memberStatus") in setOf("Pro", "Patron")) listOf("CanSeePrivateNotes") else emptyList()) +
            ((it["capabilities"] as? JsonArray)?.map { c -> c.jsonPrimitive.content } ?: emptyList()), "hasVideoStoreSetup" to true) + (it["settings"] as? JsonObject ?: obj()) }.let { JsonObject(it) }

    private fun product(id: String) = get("products", id, "Product")

    /**
     * Uses the member's latest Complete purchase of the product. With none, or only Pending ones,
     * the product reads as expired. Access lasts 30 × 86400 seconds, that is 30 days, from the
     * purchase's creation time.
     */
    private fun productRel(m: String, pid: String): JsonObject {
        val p = purchases.values.lastOrNull { it.s("member") == m && it.s("productId") == pid && it.s("state") == "Complete" }
            ?: return obj("expired" to true, "availableInCurrentLocation" to true)
        val expiry = java.time.Instant.parse(p.s("whenCreated")).plusSeconds(30L * 86400)
        return obj("expired" to expiry.isBefore(java.time.Instant.now()), "expiry" to expiry.toString(), "purchaseDate" to p.s("whenCreated"),
            "watchWindowStarted" to progress.keys.any { it.startsWith("$m|") }, "availableInCurrentLocation" to true)
    }

    /**
     * Products with at least one Complete purchase by the member, in table order. Each comes with
     * its relationship, which may already be expired.
     */
    private fun library(m: String) = t("products").keys.filter { pid -> purchases.values.any { it.s("member") == m && it.s("productId") == pid && it.s("state") == "Complete" } }
        .map { obj("product" to product(it), "relationship" to productRel(m, it)) }

    /**
     * Finds the product whose primaryItem is this item. Unless the member holds an unexpired
     * rental of it, the answer is 403.
     */
    private fun itemOwner(m: String, itemId: String): JsonObject {
        val p = t("products").values.firstOrNull { it.s("primaryItem") == itemId } ?: notFound("Product item")
        if (productRel(m, p.s("id")!!).b("expired")) fail(403, "This film has not been rented")
        return p
    }

    // ---- routes

    private fun route(r: Req): JsonElement? {
        val s = r.seg
        val id = s.getOrNull(1) ?: ""
        val sub = s.getOrNull(2)
        val m = r.method
        // Matches the exact length, with * matching any one segment: film-collection, * matches
        // film-collection/c1 but not film-collection alone or film-collection/c1/x.
        fun p(vararg parts: String) = s.size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == s[it] }
        // The first matching branch wins. HEAD deep links and the status page therefore come
        // before the outage check, and the outage check comes before every other endpoint, auth
        // included.
        return when {
            m == "HEAD" -> deepLink(r)
            // An outage: PUT /status.json {"ok": false, "description": "..."} makes the status page say so and the API
            // answer 503 until a PUT with "ok": true (or the next start).
            p("status.json") && m == "PUT" -> { outage = r.json.takeIf { it.b("ok") == false && it["ok"] != null }?.let { it.s("description") ?: "Down" }; null }
            // The PUT branch above needs its explicit null test because b() reads a missing ok as
            // false. A body without ok clears the outage, just as ok true does.
            p("status.json") -> obj("status" to obj("ok" to (outage == null), "description" to (outage ?: "All Systems Operational")))
            // While an outage is set, everything below answers 503 with its description.
            outage != null -> fail(503, outage!!)
            // The video SDK's endpoints answer only to an open playback session, which rocket
            // checks.
            s[0] == "services" -> rocket(r)
            // The key is publisher/app, taken from segments 1 and 3. An unknown pair gives 404.
            p("adconfig", "*", "apps", "*", "config.json") -> adConfigs["$id/${s[3]}"] ?: notFound("Config")
            p("auth", "token") && m == "POST" -> token(r)
            // Removes the token whether it is an access or a refresh token. An unknown token still
            // gets an empty success.
            p("auth", "revoke") -> { tokens.remove("a:" + r.form["token"]); tokens.remove("r:" + r.form["token"]); obj() }
            // Login tokens are minted for the signed-in member under the l: prefix, which me does
            // not accept.
            p("auth", "get-login-token") || (p("auth", "token") && m == "GET") -> out(obj("token" to UUID.randomUUID().toString().also { tokens["l:$it"] = me(r) }), LoginTokenResponse.serializer())
            // Works like the login token, but under the model this external auth route expects.
            p("external", "shift72", "auth") -> out(obj("authToken" to UUID.randomUUID().toString().also { tokens["l:$it"] = me(r) }), Shift72AuthResponse.serializer())
            // Usernames are compared case-insensitively, and fewer than two characters is
            // TooShort.
            p("auth", "username-check") || p("auth", "check", "username") ->
                obj("result" to (r.q("username") ?: "").let { u -> if (u.length < 2) "TooShort" else if (t("members").values.any { it.s("username").equals(u, true) }) "NotAvailable" else "Available" })
            p("auth", "marketing-consent-required") -> out(obj("marketingConsentRequired" to false), MarketingConsentRequiredResponse.serializer())
            p("auth", "tracking-policy") -> out(obj("version" to "optional-tracking-1", "mode" to "OptOut", "bannerWordingId" to "banner-1",
                "message" to "We use optional analytics and advertising cookies.", "acceptLabel" to "Accept", "rejectLabel" to "Reject", "manageLabel" to "Manage",
                "analytics" to obj("id" to "analytics-1", "label" to "Analytics", "description" to "Helps us improve the app."),
                "advertising" to obj("id" to "advertising-1", "label" to "Advertising", "description" to "Personalised ads.")), TrackingPolicyResponse.serializer())
            // Succeeds with no body whatever the address.
            p("auth", "forgotten-password-request") -> null
            // Points at the local upload route, which accepts any PUT and stores nothing.
            p("auth", "get-upload-url") || p("auth", "upload-url") -> out(obj("url" to "http://127.0.0.1:${server!!.address.port}/upload"), UploadUrlResponse.serializer())
            p("members", "register") -> register(r)
            p("members", "pronouns") -> out(obj("items" to t("pronouns").values.toList()), PronounsResponse.serializer())
            // Every /me path needs a signed-in member, which meRoutes checks before branching.
            s[0] == "me" -> meRoutes(r)
            p("films") -> films(r)
            p("films", "genres") -> out(obj("items" to t("genres").values.toList()), GenresResponse.serializer())
            p("films", "countries") -> out(obj("items" to t("countries").values.toList()), CountriesResponse.serializer())
            p("films", "languages") -> out(obj("items" to t("languages").values.toList()), LanguagesResponse.serializer())
            p("films", "film-services") -> out(obj("items" to t("services").values.toList()), FilmServicesResponse.serializer())
            p("films", "availability-types") || p("genres", "availability-type") -> out(obj("items" to emptyList<Any>()), AvailabilityTypesResponse.serializer())
            // Any three-segment path ending in report, such as film/f1/report, needs sign-in and
            // then succeeds with no body; nothing is stored. This branch comes before the film,
            // list and member routes, so it wins over them.
            s.size == 3 && sub == "report" -> { me(r); null }
            s.size == 2 && id == "report-reasons" -> out(obj("items" to emptyList<Any>()), ReportReasonMetadataResponse.serializer())
            // film and production paths share one handler, with the id in segment 1 and the
            // sub-route in segment 2.
            s[0] == "film" || s[0] == "production" -> filmRoutes(r, id, sub)
            // A collection's films are rendered in entry order, and its filmCount is its number of
            // entries.
            p("film-collection", "*") -> out(get("collections", id, "Collection").with("filmCount" to entries(t("collections")[id]!!).size, "films" to entries(t("collections")[id]!!).map { film(it.s("film")!!) }), FilmCollection.serializer())
            p("members") -> members(r)
            s[0] == "member" -> memberRoutes(r, id, sub)
            p("log-entries") && m == "POST" -> createLogEntry(r)
            p("log-entries") -> pageOf(r, logEntries(r).map { logEntry(it.s("id")!!) }, LogEntriesResponse.serializer())
            s[0] == "log-entry" -> logEntryRoutes(r, id, sub)
            // Each topic's list ids are rendered in full, in stored order.
            p("lists", "topics") -> out(obj("items" to t("topics").values.map { tp ->
                obj("name" to tp.s("name"), "items" to (tp["lists"] as JsonArray).map { list(it.jsonPrimitive.content) }) }), TopicsResponse.serializer())
            p("lists") && m == "POST" -> createList(r)
            // A PATCH on the lists collection adds films to several lists at once.
            p("lists") && m == "PATCH" -> addToLists(r)
            // entriesOfNote gives the 0-based position of each filmsOfNote film in the list.
            p("lists") -> pageOf(r, lists(r).map { l -> list(l.s("id")!!).with("entriesOfNote" to entries(l).mapIndexedNotNull { i, e ->
                if (e.s("film") in r.q["filmsOfNote"].orEmpty()) obj("rank" to i, "filmId" to e.s("film")) else null }) }, ListsResponse.serializer())
            s[0] == "list" -> listRoutes(r, id, sub)
            // Only the comment's author may delete or edit it. Anyone else gets 403, and an
            // unknown id gets 404.
            p("comment", "*") && m == "DELETE" -> { val c = get("comments", id, "Comment"); if (c.s("member") != me(r)) fail(403, "Not your comment"); t("comments").remove(id); null }
            p("comment", "*") && m == "PATCH" -> { val c = get("comments", id, "Comment"); if (c.s("member") != me(r)) fail(403, "Not your comment")
                t("comments")[id] = c.with("comment" to r.json.s("comment"), "whenUpdated" to now())
                // The stored comment is fitted to the model of its target kind and then given that
                // type name, which fit does not add because the name is no field of the class.
                val (d, type) = when (c.s("target")) { "list" -> ListComment.serializer().descriptor to "ListComment"; "story" -> StoryComment.serializer().descriptor to "StoryComment"; else -> ReviewComment.serializer().descriptor to "ReviewComment" }
                out(obj("data" to fit(comment(t("comments")[id]!!), d).jsonObject.with("type" to type), "messages" to emptyList<Any>()), CommentUpdateResponse.serializer()) }
            p("search") -> search(r)
            // Narrows to one author when member is given, then sorts newest first by whenCreated.
            p("stories") -> pageOf(r, t("stories").values.filter { q -> r.q("member")?.let { q.s("author") == it } ?: true }.sortedByDescending { it.s("whenCreated") }.map { story(it.s("id")!!) }, StoriesResponse.serializer())
            s[0] == "story" -> storyRoutes(r, id, sub)
            p("news") -> pageOf(r, t("news").values.toList(), NewsResponse.serializer())
            p("featured-content") -> out(obj("items" to emptyList<Any>()), FeaturedContentResponse.serializer())
            p("contributor", "*") -> out(contributor(id), Contributor.serializer())
            // Checks that the contributor exists, so an unknown id gets 404 instead of an empty
            // page. type narrows the result to one kind of credit.
            p("contributor", "*", "contributions") -> { get("contributors", id, "Contributor")
                pageOf(r, contributions(id).filter { c -> r.q("type")?.let { c.s("type") == it } ?: true }
                    .map { it.with("film" to film(it.s("film")!!)) }, FilmContributionsResponse.serializer()) }
            s[0] == "video-store" -> videoStore(r)
            // Subscription purchases are refused as unverified in every case.
            p("google-billing", "subscription") -> fail(400, "Purchase not verified")
            p("analytics", "launch") -> null
            p("upload") && m == "PUT" -> null
            // Serves the manifests of products whose stream field is a relative path.
            p("streams", "*") -> stream(r)
            else -> fail(404, "No such endpoint: ${r.method} /${s.joinToString("/")}")
        }
    }

    /**
     * A password grant or a refresh grant gives a fresh pair of access and refresh tokens. The old
     * refresh token stays usable.
     */
    private fun token(r: Req): JsonElement {
        val f = r.form
        val member = when (f["grant_type"]) {
            "password" -> {
                // The username field may hold a username or an email, compared case-insensitively.
                // The password must match exactly.
                val mem = t("members").values.firstOrNull { (it.s("username").equals(f["username"], true) || it.s("email").equals(f["username"], true)) && it.s("password") == f["password"] }
                    ?: throw Halt(400, obj("error" to "invalid_grant", "error_description" to "Incorrect username or password"))
                val code = mem.s("twoFactorCode")
                // With two-factor on, a missing code gives 401 2fa_required so the client can ask
                // for one, and a wrong code gives 400.
                if (code != null && f["two_factor_authentication_code"] == null) throw Halt(401, obj("error" to "2fa_required", "error_description" to "Two-factor authentication code required"))
                if (code != null && f["two_factor_authentication_code"] != code) throw Halt(400, obj("error" to "invalid_grant", "error_description" to "Incorrect code"))
                // Signing in again ends a disabling
                if (mem.b("disabled")) t("members")[mem.s("id")!!] = mem.with("disabled" to false)
                mem.s("id")!!
            }
            "refresh_token" -> tokens["r:" + f["refresh_token"]] ?: throw Halt(400, obj("error" to "invalid_grant", "error_description" to "Unknown refresh token"))
            // The app's own token, for calls made while nobody is signed in: it stands for no member
            "client_credentials" -> return obj("access_token" to UUID.randomUUID().toString(), "token_type" to "bearer", "expires_in" to 3600)
            else -> throw Halt(400, obj("error" to "unsupported_grant_type"))
        }
        // The two tokens are independent random values. Both map to the member until they are
        // revoked, the member is disabled or the server next starts.
        val a = UUID.randomUUID().toString(); val rt = UUID.randomUUID().toString()
        tokens["a:$a"] = member; tokens["r:$rt"] = member
        return obj("access_token" to a, "token_type" to "bearer", "refresh_token" to rt, "expires_in" to 3600)
    }

    private fun register(r: Req): JsonElement {
        val b = r.json
        val user = b.s("username") ?: fail(400, "A username is required")
        // The new member gets the next m id. The username must be new, compared
        // case-insensitively.
        if (t("members").values.any { it.s("username").equals(user, true) }) fail(400, "That username is taken")
        val id = newId("m")
        t("members")[id] = obj("id" to id, "username" to user, "displayName" to user, "email" to b.s("emailAddress"), "password" to b.s("password"), "whenCreated" to now())
        // Thrown instead of returned so that handle answers 201 rather than 200.
        throw Halt(201, out(member(id), Member.serializer()))  // Created
    }

    private fun meRoutes(r: Req): JsonElement? {
        // Every branch needs a signed-in member, so each /me path answers 401 without one. fid is
        // the film id for the per-film actions.
        val m = me(r); val s = r.seg; val b = r.json
        val fid = s.getOrNull(2) ?: ""
        return when (s.getOrNull(1)) {
            // A PATCH that sends password or currentPassword must give the right current password.
            // Otherwise the account comes back unchanged with an IncorrectCurrentPassword message,
            // not an HTTP error.
            null -> if (r.method == "PATCH" && (b.s("password") != null || b.s("currentPassword") != null) && b.s("currentPassword") != t("members")[m]!!.s("password"))
                out(obj("data" to account(m), "messages" to listOf(obj("type" to "Error", "code" to "IncorrectCurrentPassword", "title" to "Your current password is incorrect"))), MemberSettingsUpdateResponse.serializer())
            else if (r.method == "PATCH" && b.s("emailAddress")?.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) == false)
                // An emailAddress without an @ and a dot in its domain, such as ann@host, is
                // refused the same way.
                out(obj("data" to account(m), "messages" to listOf(obj("type" to "Error", "code" to "InvalidEmailAddress", "title" to "That is not an email address"))), MemberSettingsUpdateResponse.serializer())
            else if (r.method == "PATCH") {
                // A new password is stored as given.
                b.s("password")?.let { t("members")[m] = t("members")[m]!!.with("password" to it) }
                // Keys other than the profile and password fields go into settings, merged over
                // the stored ones, and account() lays them over the account rendering.
                val settings = (t("members")[m]!!["settings"] as? JsonObject ?: obj()) + b.filterKeys { it !in setOf("givenName", "familyName", "bio", "location", "website", "pronoun", "favoriteFilms", "password", "currentPassword", "authenticationCode") }
                // Profile fields are copied as sent. bio is also kept as bioLbml, or the old
                // bioLbml stays when bio is absent.
                t("members")[m] = t("members")[m]!!.with(*b.filterKeys { it in setOf("givenName", "familyName", "bio", "location", "website", "pronoun", "favoriteFilms") }.toList().toTypedArray(),
                    "bioLbml" to (b.s("bio") ?: t("members")[m]!!.s("bioLbml")), "settings" to JsonObject(settings))
                out(obj("data" to account(m), "messages" to emptyList<Any>()), MemberSettingsUpdateResponse.serializer())
            } else out(account(m), MemberAccount.serializer())
            "like" -> { setRel(m, fid, "liked" to (b["liked"]?.jsonPrimitive?.booleanOrNull ?: true)); obj() }
            "rate" -> { setRel(m, fid, "rating" to (b["rating"] as? JsonPrimitive)?.doubleOrNull, "watched" to true); obj() }
            "watch" -> { setRel(m, fid, "watched" to (b["watched"]?.jsonPrimitive?.booleanOrNull ?: true)); obj() }
            "watchlist" -> { val w = b["inWatchlist"]?.jsonPrimitive?.booleanOrNull ?: true
                // Removing from the watchlist clears the added time, and adding stamps it now.
                setRel(m, fid, "inWatchlist" to w, "whenAddedToWatchlist" to if (w) now() else null)
                // videoMessage is the film's stored watchlistVideoMessage, sent only when adding.
                out(obj("data" to rel(m, fid), "messages" to emptyList<Any>(), "videoMessage" to if (w) t("films")[fid]?.get("watchlistVideoMessage") else null), WatchlistUpdateResponse.serializer()) }
            "private-note" -> if (r.method == "DELETE") { setRel(m, fid, "privateNote" to null); null } else {
                // The note text is stored both as text and as textLbml.
                setRel(m, fid, "privateNote" to obj("text" to b.s("privateNoteLbml"), "textLbml" to b.s("privateNoteLbml"), "whenCreated" to now(), "whenUpdated" to now()))
                out(obj("data" to rel(m, fid)["privateNote"], "messages" to emptyList<Any>()), PrivateNoteUpdateResponse.serializer()) }
            "subscribe" -> null
            "sale-sharing" -> { if (r.method == "PUT") t("members")[m] = t("members")[m]!!.with("saleSharing" to b.s("choice"))
                // Only a stored choice of OptOut counts as opting out; any other choice, or none,
                // does not.
                val optOut = t("members")[m]!!.s("saleSharing") == "OptOut"
                out(obj("accountOptOut" to optOut, "effectiveOptOut" to optOut, "revision" to "1", "wordingId" to "1", "label" to "Do not sell or share my data"), SaleSharingChoiceResponse.serializer()) }
            "check-tag" -> out(obj("tag" to r.q("tag")), TagCheckResponse.serializer())
            "register-push-notifications", "deregister-push-notifications", "validation-request" -> null
            "collect-item" -> { t("films").keys.flatMap { huntItems(it) }
                    .firstOrNull { it.s("itemId") == b.s("itemId") && it.s("nonce") == b.s("nonce") && it.s("token") == b.s("token") } ?: notFound("Hunt item")
                // Collecting needs an item whose itemId, nonce and token all match one on some
                // film. Collecting twice does nothing more, because collected is a set.
                collected += "$m|${b.s("itemId")}"; obj() }
            "update-tag", "delete-tag" -> { retag(m, b.s("tagCode") ?: "", b.s("newTagCode")); if (s[1] == "update-tag") obj() else null }
            "disable" -> { if (b.s("currentPassword") != t("members")[m]!!.s("password")) fail(400, "Incorrect password")
                // Disabling removes every token of the member, of all kinds. Signing in with the
                // password later clears the disabled flag.
                t("members")[m] = t("members")[m]!!.with("disabled" to true); tokens.values.removeAll { it == m }; null }
            "favorite-films" -> { t("members")[m] = t("members")[m]!!.with("favoriteFilms" to b["films"]); null }
            else -> fail(404, "No such endpoint")
        }
    }

    /** Renames (or with no new name removes) a tag on the member's log entries and lists. */
    private fun retag(m: String, code: String, new: String?) {
        // Touches only the member's own log entries and lists that carry the tag. Tags are matched
        // by derived code, so the tag Date Night is found by date-night.
        for (name in listOf("logEntries", "lists")) for ((id, o) in t(name).toList()) if (o.s("owner") == m && tags(o).any { it.s("code") == code })
            // The renamed tag is stored with the new code's text as its name. With new null,
            // mapNotNull drops the tag.
            t(name)[id] = o.with("tags" to tags(o).mapNotNull { if (it.s("code") == code) new else it.s("tag") })
    }

    private fun films(r: Req): JsonElement {
        // The filters apply one after another, each narrowing fs, and a parameter left out filters
        // nothing.
        val me = meOrNull(r)
        var fs = t("films").values.toList()
        // Genres are stored as objects, and only their ids are compared.
        fun genres(f: JsonObject) = (f["genres"] as? JsonArray)?.map { it.jsonObject.s("id") } ?: emptyList()
        r.q("genre")?.let { g -> fs = fs.filter { f -> g in genres(f) } }
        // Every repeated includeGenre must be present, and any excludeGenre removes the film.
        r.q["includeGenre"]?.let { gs -> fs = fs.filter { f -> genres(f).containsAll(gs) } }
        r.q["excludeGenre"]?.let { gs -> fs = fs.filter { f -> genres(f).none { it in gs } } }
        r.q("country")?.let { c -> fs = fs.filter { f -> (f["countries"] as? JsonArray)?.any { it.jsonObject.s("code") == c } == true } }
        r.q("language")?.let { l -> fs = fs.filter { f -> (f["primaryLanguage"] as? JsonObject)?.s("code") == l } }
        r.q("theme")?.let { th -> fs = fs.filter { f -> (f["themes"] as? JsonArray)?.any { it.jsonObject.s("code") == th } == true } }
        // Keeps films that share a genre with the given film, leaving that film out. An unknown id
        // gives 404.
        r.q("similarTo")?.let { sim -> val ids = similar(sim).map { it.s("id") }; fs = fs.filter { it.s("id") in ids } }
        r.q["filmId"]?.let { ids -> fs = fs.filter { it.s("id") in ids } }
        r.q("year")?.let { y -> fs = fs.filter { it.s("releaseYear") == y } }
        // Drops the last character of the decade and matches the rest as a prefix, so a decade of
        // 1990 keeps release years starting 199.
        r.q("decade")?.let { y -> fs = fs.filter { it.s("releaseYear")?.startsWith(y.dropLast(1)) == true } }
        (r.q("tagCode") ?: r.q("tag"))?.let { tg -> val tagger = r.q("tagger")
            // With a tagger, only that member's tags count. With includeTaggerFriends Only, the
            // tags of members the tagger follows count instead.
            fun byTagger(o: String?) = tagger == null || if (r.q("includeTaggerFriends") == "Only") tagger to o in follows else o == tagger
            fs = fs.filter { f -> t("logEntries").values.any { e -> e.s("film") == f.s("id") && byTagger(e.s("owner")) && tags(e).any { it.s("code") == tg || it.s("tag") == tg } } } }
        // Relationship filters use member when it is given and the caller otherwise. With neither,
        // memberRelationship drops every film.
        val who = r.q("member") ?: me
        r.q["memberRelationship"]?.let { wanted -> fs = fs.filter { f -> who != null && wanted.all { w -> relMatches(rel(who, f.s("id")!!), w) } } }
        // A missing or unknown sort orders by watch count, most watched first. Release years sort
        // as text.
        fs = when (r.q("sort")) {
            "ReleaseDateLatestFirst" -> fs.sortedByDescending { it.s("releaseYear") }
            "ReleaseDateEarliestFirst" -> fs.sortedBy { it.s("releaseYear") }
            "FilmName" -> fs.sortedBy { it.s("name") }
            "AverageRatingHighToLow" -> fs.sortedByDescending { film(it.s("id")!!).d("rating") ?: 0.0 }
            else -> fs.sortedByDescending { filmStats(it.s("id")!!)["counts"]!!.jsonObject.d("watches") }
        }
        // A signed-in caller gets their own relationship attached to each film.
        return pageOf(r, fs.map { f -> film(f.s("id")!!).let { if (me != null) it.with("relationships" to listOf(obj("member" to member(me), "relationship" to rel(me, it.s("id")!!)))) else it } }, FilmsResponse.serializer())
    }

    /**
     * A film's hunt items as stored, or none for an unknown film.
     */
    private fun huntItems(film: String) = (t("films")[film]?.get("huntItems") as? JsonArray)?.map { it.jsonObject } ?: emptyList()

    /** Films that share a genre with [id], itself left out. */
    private fun similar(id: String): List<JsonObject> {
        // One shared genre id is enough.
        val gs = (get("films", id, "Film")["genres"] as? JsonArray)?.map { it.jsonObject.s("id") } ?: emptyList()
        return t("films").values.filter { f -> f.s("id") != id && (f["genres"] as? JsonArray)?.any { it.jsonObject.s("id") in gs } == true }
    }

    /**
     * A value not listed here matches everything, so an unknown filter value narrows nothing.
     */
    private fun relMatches(rel: JsonObject, w: String) = when (w) {
        "Watched" -> rel.b("watched"); "NotWatched" -> !rel.b("watched"); "Liked" -> rel.b("liked"); "NotLiked" -> !rel.b("liked")
        "Rated" -> rel.d("rating") != null; "NotRated" -> rel.d("rating") == null
        "InWatchlist" -> rel.b("inWatchlist"); "NotInWatchlist" -> !rel.b("inWatchlist"); else -> true
    }

    private fun filmRoutes(r: Req, id: String, sub: String?): JsonElement? {
        // Rendering the film first makes every sub-route answer 404 for an unknown film.
        val f = film(id)
        return when (sub) {
            null -> out(f.with("similarTo" to similar(id).map { film(it.s("id")!!) }), Film.serializer())
            "statistics" -> out(filmStats(id), FilmStatistics.serializer())
            "me" -> { val m = me(r)
                if (r.method == "PATCH") {
                    val b = r.json
                    // Only the flags present in the body change. A rating key replaces the rating
                    // even when it is null, and null clears it.
                    setRel(m, id, *listOf("watched", "liked", "inWatchlist").mapNotNull { k -> b[k]?.let { k to it } }.toTypedArray())
                    if (b.containsKey("rating")) setRel(m, id, "rating" to (b["rating"] as? JsonPrimitive)?.doubleOrNull)
                    out(obj("data" to rel(m, id), "messages" to emptyList<Any>()), FilmRelationshipUpdateResponse.serializer())
                } else out(rel(m, id), FilmRelationship.serializer()) }
            "member" -> out(obj("member" to member(r.seg[3]), "relationship" to rel(r.seg[3], id)), MemberFilmRelationship.serializer())
            "members", "friends" -> { val me = meOrNull(r)
                // Members with any relationship or log entry for the film, each counted once.
                val who = rels.values.filter { it.s("film") == id }.map { it.s("member")!! }.toSet() + t("logEntries").values.filter { it.s("film") == id }.map { it.s("owner")!! }
                // friends keeps only members the caller follows, so a signed-out caller gets none.
                // Both sub-routes take filmRelationship filters, which must all match.
                val chosen = who.filter { sub == "members" || (me to it in follows) }
                    .filter { w -> r.q["filmRelationship"]?.all { relMatches(rel(w, id), it) } ?: true }
                val items = chosen.map { obj("member" to member(it), "relationship" to rel(it, id)) }
                // members is paged, while friends returns everything at once.
                if (sub == "members") pageOf(r, items, MemberFilmRelationshipsResponse.serializer()) else out(obj("items" to items), FriendFilmRelationshipsResponse.serializer()) }
            "availability" -> out(obj("items" to (t("films")[id]!!["availability"] ?: JsonArray(emptyList()))), ProductionAvailabilityResponse.serializer())
            "call-to-actions" -> out(obj("items" to emptyList<Any>()), CallToActionsResponse.serializer())
            "news" -> out(obj("items" to emptyList<Any>()), NewsResponse.serializer())
            "hunt-items" -> { val m = meOrNull(r)
                // found is worked out for the caller, so a signed-out caller has found no item.
                out(obj("huntItems" to huntItems(id).map { it.with("found" to ("$m|${it.s("itemId")}" in collected)) }), HuntItems.serializer()) }
            else -> fail(404, "No such endpoint")
        }
    }

    private fun members(r: Req): JsonElement {
        // Starts from every member and narrows. memberRelationship is read from the point of view
        // of member, the member whose follows or blocks are asked about.
        var ms = t("members").values.map { it.s("id")!! }
        val of = r.q("member")
        when (r.q("memberRelationship")) {
            "IsFollowing" -> ms = ms.filter { of to it in follows }
            "IsFollowedBy" -> ms = ms.filter { it to of in follows }
            "HasBlocked" -> ms = ms.filter { of to it in blocks }
        }
        // With a film given, every filmRelationship filter must match. Without filters, a member
        // qualifies by having any stored relationship with the film.
        r.q("film")?.let { f -> ms = ms.filter { m -> r.q["filmRelationship"]?.all { relMatches(rel(m, f), it) } ?: (rels["$m|$f"] != null) } }
        // review and list keep the members who liked that log entry or list.
        r.q("review")?.let { le -> ms = ms.filter { "$it|log-entry|$le" in likes } }
        r.q("list")?.let { l -> ms = ms.filter { "$it|list|$l" in likes } }
        return pageOf(r, ms.map { member(it) }, MembersResponse.serializer())
    }

    private fun memberRoutes(r: Req, id: String, sub: String?): JsonElement? = when (sub) {
        null -> out(member(id), Member.serializer())
        "statistics" -> out(memberStats(id), MemberStatistics.serializer())
        "me" -> { val m = me(r); get("members", id, "Member")
            if (r.method == "PATCH") {
                val b = r.json
                // following and blocking are separate keys. Blocking also removes the caller's
                // follow, and unblocking does not restore it.
                b["following"]?.jsonPrimitive?.booleanOrNull?.let { if (it) follows += m to id else follows -= m to id }
                b["blocking"]?.jsonPrimitive?.booleanOrNull?.let { if (it) { blocks += m to id; follows -= m to id } else blocks -= m to id }
                out(obj("data" to memberRel(m, id), "messages" to emptyList<Any>()), MemberRelationshipUpdateResponse.serializer())
            } else out(memberRel(m, id), MemberRelationship.serializer()) }
        "watchlist" -> { get("members", id, "Member")
            // The watchlist comes only from stored relationships, not log entries, in relationship
            // order.
            pageOf(r, rels.values.filter { it.s("member") == id && it.b("inWatchlist") }.map { film(it.s("film")!!) }, FilmsResponse.serializer()) }
        "list-tags-2", "log-entry-tags" -> { val src = if (sub == "log-entry-tags") t("logEntries").values else t("lists").values
            // The tags of the member's log entries or lists, once per code, whose names start with
            // input, compared case-insensitively. With no input, all of them are listed.
            val all = src.filter { it.s("owner") == id }.flatMap { tags(it) }.distinctBy { it.s("code") }.filter { it.s("tag")!!.startsWith(r.q("input") ?: "", true) }
            val les = t("logEntries").values.filter { it.s("owner") == id }; val ls = t("lists").values.filter { it.s("owner") == id }
            fun tagged(os: List<JsonObject>, code: String?) = os.filter { o -> tags(o).any { it.s("code") == code } }
            // The films, entry, diary and review counts come from log entries and the lists count
            // from the member's lists, whichever source supplied the tags.
            out(obj("items" to all.map { tg -> val c = tg.s("code"); val e = tagged(les, c)
                obj("tag" to tg.s("tag"), "code" to c, "displayTag" to tg.s("displayTag"), "counts" to obj("films" to e.map { it.s("film") }.toSet().size,
                    "logEntries" to e.size, "diaryEntries" to e.count { it.s("diaryDate") != null }, "reviews" to e.count { it.s("review") != null }, "lists" to tagged(ls, c).size)) }),
                MemberTagsResponse.serializer()) }
        "activity" -> { val where = r.q["where"].orEmpty()
            // The member's own entries plus those of members they follow. where can keep only the
            // own ones (OwnActivity) or only the others (NotOwnActivity).
            val ids = (setOf(id) + follows.filter { it.first == id }.map { it.second })
                .filter { ("OwnActivity" !in where || it == id) && ("NotOwnActivity" !in where || it != id) }
            val items = t("logEntries").values.filter { it.s("owner") in ids }.sortedByDescending { it.s("whenCreated") }.map { e ->
                val le = fit(logEntry(e.s("id")!!), FilmLogEntry.serializer().descriptor).jsonObject.with("type" to "FilmLogEntry")
                val a = obj("member" to member(e.s("owner")!!), "whenCreated" to e.s("whenCreated"))
                if (e.s("review") != null) out(a, ReviewActivity.serializer()).jsonObject.with("review" to le, "type" to "ReviewActivity")
                else out(a, DiaryEntryActivity.serializer()).jsonObject.with("diaryEntry" to le, "type" to "DiaryEntryActivity") }
            // The page is not fitted as a whole, since each item was fitted already.
            page(r, items) }
        else -> fail(404, "No such endpoint")
    }

    private fun logEntries(r: Req): List<JsonObject> {
        val me = meOrNull(r)
        // Private entries are visible only to their owner.
        var es = t("logEntries").values.filter { it.s("privacyPolicy").let { p -> p == null || p == "Anyone" } || it.s("owner") == me }
        // member chooses whose entries: those the member liked (memberRelationship Liked),
        // everyone's (Ignore), those of people the member follows (includeFriends Only), or both
        // own and followed (All). By default only the member's own entries are kept.
        r.q("member")?.let { m -> es = when {
            r.q("memberRelationship") == "Liked" -> es.filter { "$m|log-entry|${it.s("id")}" in likes }
            r.q("memberRelationship") == "Ignore" -> es
            r.q("includeFriends") == "Only" -> es.filter { m to it.s("owner") in follows }
            r.q("includeFriends") == "All" -> es.filter { it.s("owner") == m || m to it.s("owner") in follows }
            else -> es.filter { it.s("owner") == m } } }
        r.q("film")?.let { f -> es = es.filter { it.s("film") == f } }
        // Each where value narrows further, and unknown values are ignored.
        r.q["where"]?.forEach { w -> es = when (w) { "HasReview" -> es.filter { it.s("review") != null }; "HasDiaryDate" -> es.filter { it.s("diaryDate") != null }; else -> es } }
        // year matches diary dates by text prefix, so entries without a diary date are dropped.
        r.q("year")?.let { y -> es = es.filter { it.s("diaryDate")?.startsWith(y) == true } }
        // An entry is kept when any of its tags matches a given tag by code or by name.
        r.q["tag"]?.let { tg -> es = es.filter { e -> tags(e).any { it.s("code") in tg || it.s("tag") in tg } } }
        // The default order is diary date newest first, with entries without a date last, then
        // creation time.
        return when (r.q("sort")) {
            "WhenAdded", "WhenCreatedLatestFirst" -> es.sortedByDescending { it.s("whenCreated") }
            "ReviewPopularity", "ReviewPopularityThisWeek", "ReviewPopularityThisMonth" -> es.sortedByDescending { e -> likes.count { it.endsWith("|log-entry|${e.s("id")}") } }
            else -> es.sortedWith(compareByDescending<JsonObject> { it.s("diaryDate") ?: "" }.thenByDescending { it.s("whenCreated") })
        }
    }

    private fun createLogEntry(r: Req): JsonElement {
        val m = me(r); val b = r.json
        // A filmId is required (400) and it must name an existing film (404).
        val f = b.s("filmId") ?: fail(400, "A film is required")
        get("films", f, "Film")
        val id = newId("le")
        val dd = b["diaryDetails"] as? JsonObject
        // The review text and spoiler flag come from the review object and the diary fields from
        // diaryDetails. A missing rating is stored as null.
        val e = obj("id" to id, "owner" to m, "film" to f, "rating" to b.d("rating"), "like" to b.b("like"), "review" to (b["review"] as? JsonObject)?.s("text"),
            "containsSpoilers" to (b["review"] as? JsonObject)?.b("containsSpoilers"), "diaryDate" to dd?.s("diaryDate"), "rewatch" to dd?.b("rewatch"),
            "tags" to b["tags"], "privacyPolicy" to (b.s("privacyPolicy") ?: "Anyone"), "whenCreated" to now())
        t("logEntries")[id] = e
        // Logging marks the film watched in every case. rating and liked are set only when given,
        // so an entry without like leaves an earlier like in place.
        setRel(m, f, "watched" to true, *listOfNotNull(b.d("rating")?.let { "rating" to it }, if (b.b("like")) "liked" to true else null).toTypedArray())
        return out(logEntry(id), LogEntryCreationResponse.serializer())
    }

    private fun logEntryRoutes(r: Req, id: String, sub: String?): JsonElement? {
        // Looked up first, so every sub-route answers 404 for an unknown entry.
        val e = get("logEntries", id, "Log entry")
        return when (sub) {
            // DELETE and PATCH need the owner, and any other method reads the entry.
            null -> when (r.method) {
                "DELETE" -> { if (e.s("owner") != me(r)) fail(403, "Not your log entry"); t("logEntries").remove(id); null }
                "PATCH" -> { val m = me(r); if (e.s("owner") != m) fail(403, "Not your log entry")
                    val b = r.json; val dd = b["diaryDetails"] as? JsonObject; val rv = b["review"] as? JsonObject
                    // Only fields present in the body are replaced, and whenUpdated is stamped
                    // every time.
                    t("logEntries")[id] = e.with(*listOfNotNull(
                        b["rating"]?.let { "rating" to (it as? JsonPrimitive)?.doubleOrNull }, b["like"]?.let { "like" to it }, b["tags"]?.let { "tags" to it },
                        rv?.let { "review" to it.s("text") }, rv?.let { "containsSpoilers" to it["containsSpoilers"] },
                        dd?.let { "diaryDate" to it.s("diaryDate") }, dd?.let { "rewatch" to it["rewatch"] }, b["privacyPolicy"]?.let { "privacyPolicy" to it }).toTypedArray(),
                        "whenUpdated" to now())
                    // A numeric rating is copied to the film relationship as well. A null rating
                    // leaves the relationship alone.
                    b.d("rating")?.let { setRel(m, e.s("film")!!, "rating" to it) }
                    out(obj("data" to logEntry(id), "messages" to emptyList<Any>()), LogEntryUpdateResponse.serializer()) }
                else -> out(logEntry(id), FilmLogEntry.serializer())
            }
            "statistics" -> out(contentStats("log-entry", id), ReviewStatistics.serializer())
            "me" -> if (r.method == "PATCH") out(updateContentRel(r, "log-entry", id), ReviewRelationshipUpdateResponse.serializer())
                else out(contentRel(me(r), "log-entry", id), ReviewRelationship.serializer())
            "comments" -> if (r.method == "POST") out(addComment(r, "log-entry", id), ReviewComment.serializer())
                else pageOf(r, comments("log-entry", id), ReviewCommentsResponse.serializer())
            "members" -> pageOf(r, likes.filter { it.endsWith("|log-entry|$id") }.map { obj("member" to member(it.substringBefore("|")), "relationship" to rel(it.substringBefore("|"), e.s("film")!!)) }, MemberFilmRelationshipsResponse.serializer())
            else -> fail(404, "No such endpoint")
        }
    }

    private fun lists(r: Req): List<JsonObject> {
        var ls = t("lists").values.toList()
        val me = meOrNull(r)
        // Unpublished lists show only to their owner, and published defaults to true.
        ls = ls.filter { it["published"]?.jsonPrimitive?.booleanOrNull != false || it.s("owner") == me }
        // member means lists by that member, or the lists the member liked when memberRelationship
        // is Liked.
        r.q("member")?.let { m -> ls = if (r.q("memberRelationship") == "Liked") ls.filter { "$m|list|${it.s("id")}" in likes } else ls.filter { it.s("owner") == m } }
        r.q("film")?.let { f -> ls = ls.filter { l -> entries(l).any { it.s("film") == f } } }
        // Published and NotPublished in where narrow by state, and giving both leaves nothing.
        r.q["where"]?.let { w -> ls = ls.filter { l -> (l["published"]?.jsonPrimitive?.booleanOrNull != false).let { p -> ("Published" !in w || p) && ("NotPublished" !in w || !p) } } }
        r.q["tag"]?.let { tg -> ls = ls.filter { l -> tags(l).any { it.s("code") in tg || it.s("tag") in tg } } }
        // The default order is by last update, else creation, newest first.
        return when (r.q("sort")) { "ListName" -> ls.sortedBy { it.s("name") }; "ListPopularity", "ListPopularityThisWeek" -> ls.sortedByDescending { l -> likes.count { it.endsWith("|list|${l.s("id")}") } }
            else -> ls.sortedByDescending { it.s("whenUpdated") ?: it.s("whenCreated") } }
    }

    /**
     * Turns posted entries into stored ones. Entries without a film are skipped, an unknown film
     * stops the whole request with 404, and each entry gets a new id with prefix e and the current
     * time.
     */
    private fun entryForms(a: JsonElement?) = (a as? JsonArray)?.map { it.jsonObject }?.filter { it.s("film") != null }?.map {
        get("films", it.s("film")!!, "Film"); obj("film" to it.s("film"), "notes" to it.s("notes"), "whenAdded" to now(), "entryId" to newId("e")) } ?: emptyList()

    private fun createList(r: Req): JsonElement {
        val m = me(r); val b = r.json
        // A name is required and may not be blank.
        val name = b.s("name")?.takeIf { it.isNotBlank() } ?: fail(400, "A list needs a name")
        val id = newId("l")
        t("lists")[id] = obj("id" to id, "name" to name, "owner" to m, "description" to b.s("description"), "ranked" to b.b("ranked"),
            "published" to (b["published"]?.jsonPrimitive?.booleanOrNull ?: true), "tags" to b["tags"], "entries" to entryForms(b["entries"]), "whenCreated" to now())
        return out(obj("data" to list(id), "messages" to emptyList<Any>()), ListCreateResponse.serializer())
    }

    private fun addToLists(r: Req): JsonElement {
        val m = me(r); val b = r.json
        val films = b["films"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()
        // Each list must exist and belong to the caller, and films it already holds are skipped. A
        // list with f1 and f2 that is given f2 and f3 gains only f3, reported as additions 1. A
        // 403 on a later list leaves the earlier lists already changed.
        val items = b["lists"]?.jsonArray?.map { it.jsonPrimitive.content }?.map { lid ->
            val l = get("lists", lid, "List"); if (l.s("owner") != m) fail(403, "Not your list")
            val have = entries(l).map { it.s("film") }
            val added = entryForms(JsonArray(films.filter { it !in have }.map { obj("film" to it) }))
            t("lists")[lid] = l.with("entries" to entries(l) + added, "whenUpdated" to now())
            obj("list" to obj("id" to lid), "additions" to added.size)
        } ?: emptyList()
        return out(obj("items" to items), ListAdditionResponse.serializer())
    }

    private fun listRoutes(r: Req, id: String, sub: String?): JsonElement? {
        // Looked up first, so an unknown id gets 404 on every sub-route.
        val l = get("lists", id, "List")
        return when (sub) {
            null -> when (r.method) {
                "DELETE" -> { if (l.s("owner") != me(r)) fail(403, "Not your list"); t("lists").remove(id); null }
                "PATCH" -> { if (l.s("owner") != me(r)) fail(403, "Not your list")
                    val b = r.json
                    // The name may be left out but may not be sent blank.
                    if (b.s("name")?.isBlank() == true) fail(400, "A list needs a name")
                    // filmsToRemove is applied before the editor's actions.
                    val remove = b["filmsToRemove"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()
                    var es = entries(l).filter { it.s("film") !in remove }
                    // The entries are the editor's changes, replayed in order on the stored entries.
                    b["entries"]?.jsonArray?.map { it.jsonObject }?.forEach { u -> val at = u["position"]?.jsonPrimitive?.intOrNull; val to = u["newPosition"]?.jsonPrimitive?.intOrNull
                        // ADD skips a film that is already present and inserts it at newPosition,
                        // clamped to 0 through size, or appends it. DELETE and UPDATE ignore a
                        // position out of range, and CLEAR empties the list. An UPDATE move works
                        // out its target before removing: with A, B, C, position 0 and newPosition
                        // 2 give B, C, A. An UPDATE without newPosition sets the notes.
                        es = es.toMutableList().apply { when (u.s("action")) {
                            "ADD" -> if (none { it.s("film") == u.s("film") }) add((to ?: size).coerceIn(0, size), entryForms(JsonArray(listOf(u))).first())
                            "DELETE" -> if (at != null && at in indices) removeAt(at)
                            "UPDATE" -> if (at != null && at in indices) { if (to != null) add(to.coerceIn(0, size - 1), removeAt(at)) else set(at, this[at].with("notes" to u.s("notes"))) }
                            "CLEAR" -> clear()
                        } } }
                    // Only the listed fields present in the body are replaced, and the entries are
                    // rewritten every time.
                    t("lists")[id] = l.with(*listOf("name", "description", "ranked", "published", "tags").mapNotNull { k -> b[k]?.let { k to it } }.toTypedArray(), "entries" to es, "whenUpdated" to now())
                    out(obj("data" to list(id), "messages" to emptyList<Any>()), ListUpdateResponse.serializer()) }
                else -> out(list(id), com.zalsanex.api.model.List.serializer())
            }
            "entries" -> { val me = meOrNull(r)
                // Rank is 1-based and given only in ranked lists, and an entry stored without an
                // entryId gets listId-index. The page is fitted, then the caller's relationship to
                // each film is added and the whole page is fitted again.
                pageOf(r, entries(l).mapIndexed { i, e -> e.with("rank" to if (l.b("ranked")) i + 1 else null, "entryId" to (e.s("entryId") ?: "$id-$i"), "film" to film(e.s("film")!!), "notesLbml" to e.s("notes")) },
                    ListEntriesResponse.serializer()).jsonObject.with("relationships" to (me?.let { m -> entries(l).map { obj("film" to it.s("film"), "relationship" to rel(m, it.s("film")!!)) } } ?: emptyList()))
                    .let { out(it, ListEntriesResponse.serializer()) } }
            "statistics" -> out(contentStats("list", id), ListStatistics.serializer())
            "me" -> if (r.method == "PATCH") out(updateContentRel(r, "list", id), ListRelationshipUpdateResponse.serializer())
                else out(contentRel(me(r), "list", id), ListRelationship.serializer())
            "comments" -> if (r.method == "POST") out(addComment(r, "list", id), ListComment.serializer())
                else pageOf(r, comments("list", id), ListCommentsResponse.serializer())
            "forget" -> null
            else -> fail(404, "No such endpoint")
        }
    }

    private fun storyRoutes(r: Req, id: String, sub: String?): JsonElement? {
        // Called for its 404 on an unknown story.
        story(id)
        return when (sub) {
            // A PATCH needs sign-in but changes nothing, and it returns the story as it is.
            null -> if (r.method == "PATCH") { me(r); out(obj("data" to story(id), "messages" to emptyList<Any>()), StoryUpdateResponse.serializer()) } else out(story(id), Story.serializer())
            "statistics" -> out(contentStats("story", id), StoryStatistics.serializer())
            "me" -> if (r.method == "PATCH") out(updateContentRel(r, "story", id), StoryRelationshipUpdateResponse.serializer())
                else out(contentRel(me(r), "story", id), StoryRelationship.serializer())
            "comments" -> if (r.method == "POST") out(addComment(r, "story", id), StoryComment.serializer())
                else pageOf(r, comments("story", id), StoryCommentsResponse.serializer())
            else -> fail(404, "No such endpoint")
        }
    }

    private fun search(r: Req): JsonElement {
        // Matching is case-insensitive on the trimmed input, and empty input gives 400.
        val q = (r.q("input") ?: "").trim().lowercase()
        if (q.isEmpty()) fail(400, "Search input is required")
        // include names the item types wanted. Without it, every type is searched.
        val inc = r.q["include"]?.toSet()
        fun want(t: String) = inc == null || t in inc
        val items = mutableListOf<JsonElement>()
        // An exact name scores 1.0, a prefix 0.8, a substring 0.5 and anything else 0. For input
        // star, Star scores 1.0, Star Trek 0.8 and Lone Star 0.5.
        fun score(name: String?) = name?.lowercase()?.let { if (it == q) 1.0 else if (it.startsWith(q)) 0.8 else if (q in it) 0.5 else 0.0 } ?: 0.0
        if (want("FilmSearchItem")) t("films").values.filter { score(it.s("name")) > 0 }.forEach { items += fit(obj("score" to score(it.s("name")), "film" to film(it.s("id")!!)), FilmSearchItem.serializer().descriptor).jsonObject.with("type" to "FilmSearchItem") }
        // Members score by the better of username and display name.
        if (want("MemberSearchItem")) t("members").values.filter { maxOf(score(it.s("username")), score(it.s("displayName"))) > 0 }.forEach { items += fit(obj("score" to maxOf(score(it.s("username")), score(it.s("displayName"))), "member" to member(it.s("id")!!)), MemberSearchItem.serializer().descriptor).jsonObject.with("type" to "MemberSearchItem") }
        // Unpublished lists are never found.
        if (want("ListSearchItem")) t("lists").values.filter { score(it.s("name")) > 0 && it["published"]?.jsonPrimitive?.booleanOrNull != false }.forEach { items += fit(obj("score" to score(it.s("name")), "list" to list(it.s("id")!!)), ListSearchItem.serializer().descriptor).jsonObject.with("type" to "ListSearchItem") }
        if (want("ContributorSearchItem")) t("contributors").values.filter { score(it.s("name")) > 0 }.forEach { items += fit(obj("score" to score(it.s("name")), "contributor" to contributor(it.s("id")!!)), ContributorSearchItem.serializer().descriptor).jsonObject.with("type" to "ContributorSearchItem") }
        if (want("StorySearchItem")) t("stories").values.filter { score(it.s("name")) > 0 }.forEach { items += fit(obj("score" to score(it.s("name")), "story" to story(it.s("id")!!)), StorySearchItem.serializer().descriptor).jsonObject.with("type" to "StorySearchItem") }
        // Item types are interleaved by score. The sort is stable, so ties keep the order of the
        // passes above: films, members, lists, contributors, then stories.
        val sorted = items.sortedByDescending { it.jsonObject.d("score") }
        return page(r, sorted).let { JsonObject(it.filterKeys { k -> k in setOf("items", "next", "itemCount") }) }
    }

    private fun videoStore(r: Req): JsonElement? {
        // Holds the segments after video-store, so this p matches from the second path segment on.
        val s = r.seg.drop(1)
        fun p(vararg parts: String) = s.size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == s[it] }
        val id = s.getOrNull(1) ?: ""
        return when {
            p("home") -> out(obj("title" to "Video Store", "description" to "Films to rent", "products" to t("products").values.toList()), VideoStoreHomeResponse.serializer())
            p("me") -> { me(r); out(obj("canAccessVideoStore" to true, "hasVideoStoreSetup" to true), VideoStoreMeResponse.serializer()) }
            p("collections") -> out(obj("items" to t("videoCollections").values.toList()), VideoStoreCollectionsResponse.serializer())
            p("collection", "*") -> out(get("videoCollections", id, "Collection"), VideoStoreCollection.serializer())
            // filmId and collectionId each narrow the products when given. An unknown collection
            // gives 404.
            p("products") -> pageOf(r, t("products").values.filter { pr -> (r.q("filmId")?.let { pr.s("filmId") == it } ?: true) &&
                (r.q("collectionId")?.let { c -> get("videoCollections", c, "Collection")["products"]?.jsonArray?.any { it.jsonPrimitive.content == pr.s("id") } == true } ?: true) }, VideoStoreProductsResponse.serializer())
            p("product", "*") -> out(product(id), VideoStoreProduct.serializer())
            // Each product has one item: the product itself, with its primaryItem as id.
            p("product", "*", "items") -> out(obj("items" to listOf(item(product(id)))), VideoStoreProductItemsResponse.serializer())
            p("product", "*", "me") -> { product(id); out(productRel(me(r), id), MemberVideoStoreProductRelationship.serializer()) }
            // The product must have a trailer stored, else 404.
            p("product", "*", "trailer") -> { val pr = product(id); out(obj("source" to (pr.s("trailer") ?: notFound("Trailer"))), VideoStorePlaybackResponse.serializer()) }
            p("product", "*", "purchase") -> { val m = me(r); product(id)
                val key = UUID.randomUUID().toString()
                // A new purchase waits for its payment (billing answers unpaid here): it stays Pending and grants nothing
                purchases[key] = obj("purchaseKey" to key, "productId" to id, "member" to m, "state" to "Pending", "whenCreated" to now(), "whenUpdated" to now())
                out(purchases[key]!!, VideoStoreProductPurchase.serializer()) }
            // A purchase is visible only to its buyer. Another member gets 404, as for an unknown
            // key.
            p("purchase", "*") -> out(purchases[id]?.takeIf { it.s("member") == me(r) } ?: notFound("Purchase"), VideoStoreProductPurchase.serializer())
            p("product", "item", "*") -> out(item(t("products").values.firstOrNull { it.s("primaryItem") == s[2] } ?: notFound("Product item")), VideoStoreProductItem.serializer())
            p("product", "item", "*", "me") -> { val m = me(r); val sec = progress["$m|${s[2]}"]
                // The seconds are also given as m:ss, so 125 shows as 2:05. With no saved
                // progress, both values are null.
                out(obj("watchProgressSeconds" to sec, "formattedWatchProgress" to sec?.let { "%d:%02d".format(it / 60, it % 60) }), MemberVideoStoreProductItemRelationship.serializer()) }
            // Both playback routes need an unexpired rental and open a new session on each call.
            // The session maps to the item, and under s: to the member.
            p("product", "item", "*", "playback") || p("product", "item", "*", "embeddedPlayback") -> { val m = me(r); val pr = itemOwner(m, s[2])
                val sid = UUID.randomUUID().toString(); sessions[sid] = s[2]; tokens["s:$sid"] = m
                out(obj("source" to streamUrl(pr), "sessionId" to sid, "userId" to m), VideoStoreAuthorisedPlaybackResponse.serializer()) }
            p("product", "item", "*", "progress") -> { val m = me(r); itemOwner(m, s[2])
                // A sessionId, when given, must be open and belong to this member and item, else
                // 410. Without one, the progress is saved anyway.
                r.q("sessionId")?.let { sid -> if (sessions[sid] != s[2] || tokens["s:$sid"] != m) fail(410, "This playback session has ended") }
                // A non-numeric position is ignored.
                r.q("watchProgressSeconds")?.toIntOrNull()?.let { progress["$m|${s[2]}"] = it }; null }
            // An unknown or already ended session gives 404.
            p("session", "*", "end") -> { sessions.remove(id) ?: notFound("Session"); null }
            // Both routes list the caller's completed rentals.
            p("library") || p("history") -> pageOf(r, library(me(r)), VideoStoreLibraryResponse.serializer())
            else -> fail(404, "No such endpoint")
        }
    }

    private fun item(pr: JsonObject) = pr.with("id" to pr.s("primaryItem"))

    /** A product's stream: a relative one is served here (a DASH manifest of the film's length, with no media). */
    private fun streamUrl(pr: JsonObject) = (pr.s("stream") ?: "https://zalsanex.com/stream.m3u8").let { if (it.contains("://")) it else "http://127.0.0.1:${server!!.address.port}/$it" }

    private fun stream(r: Req): Nothing {
        // The product is looked up by the whole path, so its stream must be stored as streams/
        // followed by a name. The manifest's duration is the product's length in minutes, 90 when
        // no length is stored: a length of 104 gives PT104M.
        val pr = t("products").values.firstOrNull { it.s("stream") == r.seg.joinToString("/") } ?: notFound("Stream")
        throw Raw("application/dash+xml", """<?xml version="1.0" encoding="UTF-8"?><MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" """ +
            """profiles="urn:mpeg:dash:profile:isoff-on-demand:2011" minBufferTime="PT2S" mediaPresentationDuration="PT${pr.d("length")?.toInt() ?: 90}M"><Period id="1" start="PT0S"/></MPD>""")
    }

    /** The video SDK: streams for a session the API opened, heartbeats and telemetry. */
    private fun rocket(r: Req): JsonElement? {
        // The session id comes from either header and must be one the playback route opened, else
        // 401.
        val session = r.ex.requestHeaders.getFirst("X-AUTH-TOKEN") ?: r.ex.requestHeaders.getFirst("x-play-session")
        val item = sessions[session] ?: throw Halt(401, obj("code" to 401, "message" to "Unknown play session"))
        return when (r.seg.getOrNull(1)) {
            "playback" -> { val pr = t("products").values.first { it.s("primaryItem") == item }
                obj("playToken" to session, "streams" to streamUrl(pr).let { obj((if (it.endsWith(".mpd")) "dash" else "hls") to it) }, "heartbeatInterval" to 60,
                    "telemetryInterval" to 60, "progress" to (progress["${tokens["s:$session"]}|$item"] ?: 0), "length" to (pr.d("length")?.toInt() ?: 0) * 60, "startsWatchWindow" to false) }
            else -> null
        }
    }

    /** Website links asked with HEAD (deep links): the type and id headers. */
    private fun deepLink(r: Req): JsonElement? {
        val s = r.seg
        // /film/id is a film, /name/list/id a list and /name/film/x/y a log entry with id y. Any
        // other /name is a member found by username, and a miss gives 404.
        val (type, id) = when {
            s[0] == "film" -> "Film" to t("films").keys.firstOrNull { it == s.getOrNull(1) }
            s.getOrNull(1) == "list" -> "List" to t("lists").keys.firstOrNull { it == s.getOrNull(2) }
            s.getOrNull(1) == "film" -> "LogEntry" to t("logEntries").keys.firstOrNull { it == s.getOrNull(3) }
            else -> "Member" to t("members").values.firstOrNull { it.s("username") == s[0] }?.s("id")
        }
        if (id == null) fail(404, "Not found")
        // The answer travels in headers only, since a HEAD response has no body.
        r.ex.responseHeaders.add("x-zalsanex-type", type)
        r.ex.responseHeaders.add("x-zalsanex-identifier", id)
        return null
    }
}

/*
 * Serves a fixed film relationship from a local JDK HttpServer, decodes it through the app's
 * configured Ktor client, posts it back and inspects the body the server captured. A second test
 * round-trips a release type with plain Json. JUnit builds a new instance, and so a new server,
 * for each test, and the After method stops it.
 */
package com.zalsanex.api.model

import com.sun.net.httpserver.HttpServer
import com.zalsanex.api.support.Configuration
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The film page reads "film/{id}/me" as a ProductionRelationship whose "type" discriminator picks
 * the variant. Decoded through the real client (with the ignoreUnknownKeys setting the API
 * manager has to pass through Configuration.jsonBuilder), a field the model does not know is
 * dropped, and sending the model back writes the discriminator again.
 */
class ProductionRelationshipJsonTest {
    /**
     * Holds the body of the last non-GET request. The handler sets it before sending the response,
     * so it is filled in once client.post returns.
     */
    private var posted = ""
    /**
     * Port 0 lets the system pick a free port, which is read back through server.address.port when
     * the client is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A GET gets the relationship JSON with an extra fieldAddedLater object. Any other method
        // has its body recorded and gets an empty object back.
        createContext("/film/f1/me") { exchange ->
            val answer = if (exchange.requestMethod == "GET") {
                """{"type":"FilmRelationship","watched":true,"liked":false,"favorited":false,""" +
                    """"inWatchlist":false,"derivedRating":false,"drafts":[],"reviews":["r1"],""" +
                    """"diaryEntries":[],"rewatched":false,"logEntriesLiked":false,""" +
                    """"privacyPolicy":"Anyone","fieldAddedLater":{"x":1}}"""
            } else {
                posted = exchange.requestBody.readBytes().decodeToString()
                "{}"
            }
            exchange.responseHeaders.add("Content-Type", "application/json")
            val bytes = answer.toByteArray()
            // The declared length must match the bytes written, and closing the body through use
            // ends the exchange.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun filmRelationshipRoundTripWithUnknownField() = runBlocking {
        val client = Configuration(
            basePath = "http://127.0.0.1:${server.address.port}",
            jsonBuilder = { ignoreUnknownKeys = true },
        ).client

        val decoded = client.get("film/f1/me").body<ProductionRelationship>()
        assertTrue(decoded is ProductionRelationship.FilmRelationship)
        val film = (decoded as ProductionRelationship.FilmRelationship).value
        assertTrue(film.watched)
        assertEquals(listOf("r1"), film.reviews)

        // The explicit type argument encodes the body as ProductionRelationship, the same type the
        // decode above used, rather than as its subtype.
        client.post("film/f1/me") {
            contentType(ContentType.Application.Json)
            setBody<ProductionRelationship>(decoded)
        }
        val sent = Json.parseToJsonElement(posted).jsonObject
        assertEquals("FilmRelationship", sent["type"]?.jsonPrimitive?.content)
        assertFalse("fieldAddedLater" in sent)
        // Plain Json rejects unknown keys by default, so this decode also shows that posted holds
        // only fields the model knows.
        assertEquals(decoded, Json.decodeFromString(ProductionRelationship.serializer(), posted))
    }

    @Test
    fun limitedTheatricalReleaseTypeReadsAndWritesItsDocumentedName() {
        // This test uses plain Json, so every key in this input must be known to Release or the
        // decode throws.
        val json = """{"type":"TheatricalLimited","country":{"code":"GBR","name":"UK"},"releaseDate":"2024-03-05"}"""
        val release = Json.decodeFromString(Release.serializer(), json)
        assertEquals(Release.Type.TheatricalLimited, release.type)
        // Encoding the decoded value must write back the same "type" string it was read from.
        assertEquals("TheatricalLimited", Json.parseToJsonElement(Json.encodeToString(Release.serializer(), release)).jsonObject["type"]?.jsonPrimitive?.content)
    }
}

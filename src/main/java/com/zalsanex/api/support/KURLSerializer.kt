/*
 * Lets kotlinx.serialization write java.net.URL as its string form and rebuild it from that
 * string.
 */
package com.zalsanex.api.support

import java.net.URL

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object KURLSerializer : KSerializer<URL> {
    override val descriptor = PrimitiveSerialDescriptor("URL", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: URL) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): URL {
        // The URL constructor throws MalformedURLException for text it cannot parse, and that
        // exception escapes from decoding.
        return URL(decoder.decodeString())
    }
}

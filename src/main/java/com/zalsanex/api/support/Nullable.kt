/*
 * Tells an explicit null (Null) apart from a present value (Some) so the difference can be written
 * out. The serializer writes Some through the wrapped value's serializer and Null as an encoded
 * null.
 */
package com.zalsanex.api.support

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = Nullable.Serializer::class)
sealed class Nullable<out T> {

    data class Some<T>(val value: T) : Nullable<T>()

    data object Null : Nullable<Nothing>()

    open class Serializer<T>(private val valueSerializer: KSerializer<T>) : KSerializer<Nullable<T>> {
        /**
         * Reuses the wrapped value's descriptor unchanged, so the schema looks like the bare value
         * type.
         */
        final override val descriptor: SerialDescriptor = valueSerializer.descriptor

        final override fun serialize(encoder: Encoder, value: Nullable<T>) {
            when (value) {
                is Some -> {
                    valueSerializer.serialize(encoder, value.value)
                }

                Null -> {
                    encoder.encodeNull()
                }
            }
        }

        final override fun deserialize(decoder: Decoder): Nullable<T> {
            // Decoding always gives Some; this method never produces Null.
            return Some(valueSerializer.deserialize(decoder))
        }
    }

}

/*
 * Models a string-valued choice that also accepts strings outside its known set. Four singleton
 * objects cover the known strings, and Unknown wraps any other string, so decoding never fails on
 * an unfamiliar value. The serializer writes each case as its bare value string and reads it back
 * through valueOf, so unknown strings survive a round trip.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * The custom serializer makes every case encode as a plain string rather than as a polymorphic
 * object.
 */
@Serializable(with = ActivityWhere.Serializer::class)
sealed class ActivityWhere : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    object Serializer : KSerializer<ActivityWhere>, java.io.Serializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.ActivityWhereSerializer", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: com.zalsanex.api.model.ActivityWhere) = encoder.encodeString(value.value)
        /**
         * For example, "Foo" decodes to Unknown("Foo") and encodes back as "Foo".
         */
        override fun deserialize(decoder: Decoder): com.zalsanex.api.model.ActivityWhere = ActivityWhere.valueOf(decoder.decodeString())
        
        /**
         * Returning the singleton keeps Java deserialization from creating a second Serializer
         * instance.
         */
        private fun readResolve(): Any = Serializer
    }

    data object OwnActivity : ActivityWhere() {
        override val name: String = "OwnActivity"
        override val value: String = "OwnActivity"

        override fun toString(): String = value
    }
    data object NotOwnActivity : ActivityWhere() {
        override val name: String = "NotOwnActivity"
        override val value: String = "NotOwnActivity"

        override fun toString(): String = value
    }
    data object IncomingActivity : ActivityWhere() {
        override val name: String = "IncomingActivity"
        override val value: String = "IncomingActivity"

        override fun toString(): String = value
    }
    data object NotIncomingActivity : ActivityWhere() {
        override val name: String = "NotIncomingActivity"
        override val value: String = "NotIncomingActivity"

        override fun toString(): String = value
    }
    /**
     * As a data class, two Unknown instances with the same value compare equal.
     */
    data class Unknown(override val value: String) : ActivityWhere() {
        override val name: String = value

        override fun toString(): String = value
    }

    companion object {
        /**
         * Unknown is left out, so this lists only the four fixed cases.
         */
        val entries: List<ActivityWhere> = listOf(OwnActivity, NotOwnActivity, IncomingActivity, NotIncomingActivity)

        /**
         * Matching is exact and case-sensitive, so "ownactivity" becomes Unknown("ownactivity").
         */
        fun valueOf(value: String): ActivityWhere =
            when (value) {
                "OwnActivity" -> OwnActivity
                "NotOwnActivity" -> NotOwnActivity
                "IncomingActivity" -> IncomingActivity
                "NotIncomingActivity" -> NotIncomingActivity
                else -> Unknown(value)
            }
    }
}

/*
 * Describes one change to a list entry as a form: a film, rank, note, spoiler flag, action and
 * positions, each nullable and defaulting to null, so callers set only the fields an action needs.
 * The action is a sealed class of fixed singletons plus an Unknown wrapper, and a custom
 * serializer turns it into a bare string. Decoding passes the string through valueOf, so an
 * unrecognised string becomes Unknown rather than failing, and encoding writes that same string
 * back. The form, the action types and the serializer also implement java.io.Serializable.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The details for a list entry
 *
 * @param film The film's identifier
 * @param rank The ranking of the film in the list
 * @param notes A note for the film's inclusion in the list
 * @param containsSpoilers If spoilers are included in the note
 * @param action The action to perform on the list
 * @param position The position of the list entry to be updated
 * @param newPosition The new position requested for the list entry
 */
@Serializable
data class ListUpdateEntryForm(
    val film: String? = null,
    val rank: Int? = null,
    val notes: String? = null,
    val containsSpoilers: Boolean? = null,
    val action: Action? = null,
    val position: Int? = null,
    val newPosition: Int? = null,
) : java.io.Serializable {
    /**
     * The action is serialized as its value string, not as a class-tagged object, so any subclass,
     * including Unknown, appears on the wire as plain text.
     */
    @Serializable(with = Action.Serializer::class)
    sealed class Action : java.io.Serializable {
        /**
         * name is the constant's identifier and value is the wire string. They differ for the sort
         * actions: SORTNAME has the value SORT_NAME.
         */
        abstract val name: String
        abstract val value: String

        /**
         * Because this is final in the superclass, the data objects and Unknown do not generate
         * their own toString. Printing SORTNAME therefore gives SORT_NAME.
         */
        final override fun toString(): String = value

        data object ADD : Action() {
            override val name = "ADD"
            override val value = "ADD"
        }

        data object CLEAR : Action() {
            override val name = "CLEAR"
            override val value = "CLEAR"
        }

        data object DELETE : Action() {
            override val name = "DELETE"
            override val value = "DELETE"
        }

        /**
         * Like every sort action, the name drops the underscores that the value keeps.
         */
        data object SORTAVRRATINGHIGHEST : Action() {
            override val name = "SORTAVRRATINGHIGHEST"
            override val value = "SORT_AVR_RATING_HIGHEST"
        }

        data object SORTAVRRATINGLOWEST : Action() {
            override val name = "SORTAVRRATINGLOWEST"
            override val value = "SORT_AVR_RATING_LOWEST"
        }

        data object SORTDIARYNEWEST : Action() {
            override val name = "SORTDIARYNEWEST"
            override val value = "SORT_DIARY_NEWEST"
        }

        data object SORTDIARYOLDEST : Action() {
            override val name = "SORTDIARYOLDEST"
            override val value = "SORT_DIARY_OLDEST"
        }

        data object SORTLENGTHLONGEST : Action() {
            override val name = "SORTLENGTHLONGEST"
            override val value = "SORT_LENGTH_LONGEST"
        }

        data object SORTLENGTHSHORTEST : Action() {
            override val name = "SORTLENGTHSHORTEST"
            override val value = "SORT_LENGTH_SHORTEST"
        }

        data object SORTNAME : Action() {
            override val name = "SORTNAME"
            override val value = "SORT_NAME"
        }

        data object SORTRATINGHIGHEST : Action() {
            override val name = "SORTRATINGHIGHEST"
            override val value = "SORT_RATING_HIGHEST"
        }

        data object SORTRATINGLOWEST : Action() {
            override val name = "SORTRATINGLOWEST"
            override val value = "SORT_RATING_LOWEST"
        }

        data object SORTRELEASENEWEST : Action() {
            override val name = "SORTRELEASENEWEST"
            override val value = "SORT_RELEASE_NEWEST"
        }

        data object SORTRELEASEOLDEST : Action() {
            override val name = "SORTRELEASEOLDEST"
            override val value = "SORT_RELEASE_OLDEST"
        }

        data object UPDATE : Action() {
            override val name = "UPDATE"
            override val value = "UPDATE"
        }

        /**
         * Holds any string that valueOf does not match, with name set to the same text. Being a
         * data class, two Unknowns with the same string are equal.
         */
        data class Unknown(override val value: String) : Action() {
            override val name = value
        }

        companion object {
            /**
             * Lists the fifteen fixed singletons and excludes Unknown. The list is built on first
             * access.
             */
            val entries by lazy {
                listOf(
                    ADD,
                    DELETE,
                    UPDATE,
                    CLEAR,
                    SORTNAME,
                    SORTDIARYNEWEST,
                    SORTDIARYOLDEST,
                    SORTRELEASENEWEST,
                    SORTRELEASEOLDEST,
                    SORTRATINGHIGHEST,
                    SORTRATINGLOWEST,
                    SORTAVRRATINGHIGHEST,
                    SORTAVRRATINGLOWEST,
                    SORTLENGTHSHORTEST,
                    SORTLENGTHLONGEST,
                )
            }

            /**
             * Matches on the wire value, case-sensitively, not on name. "SORT_NAME" yields
             * SORTNAME, but "SORTNAME" or "sort_name" yields Unknown("SORTNAME") or
             * Unknown("sort_name"). It never throws.
             */
            fun valueOf(value: String): Action {
                return when(value) {
                    "ADD" -> ADD
                    "DELETE" -> DELETE
                    "UPDATE" -> UPDATE
                    "CLEAR" -> CLEAR
                    "SORT_NAME" -> SORTNAME
                    "SORT_DIARY_NEWEST" -> SORTDIARYNEWEST
                    "SORT_DIARY_OLDEST" -> SORTDIARYOLDEST
                    "SORT_RELEASE_NEWEST" -> SORTRELEASENEWEST
                    "SORT_RELEASE_OLDEST" -> SORTRELEASEOLDEST
                    "SORT_RATING_HIGHEST" -> SORTRATINGHIGHEST
                    "SORT_RATING_LOWEST" -> SORTRATINGLOWEST
                    "SORT_AVR_RATING_HIGHEST" -> SORTAVRRATINGHIGHEST
                    "SORT_AVR_RATING_LOWEST" -> SORTAVRRATINGLOWEST
                    "SORT_LENGTH_SHORTEST" -> SORTLENGTHSHORTEST
                    "SORT_LENGTH_LONGEST" -> SORTLENGTHLONGEST
                    else -> Unknown(value)
                }
            }
        }

        object Serializer : kotlinx.serialization.KSerializer<Action>, java.io.Serializable {
            /**
             * Declares a primitive string kind, so formats such as JSON read and write the action
             * as a plain string field.
             */
            override val descriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.ListUpdateEntryForm.ActionSerializer",
                    PrimitiveKind.STRING,
                )

            // Keeps the singleton instance across Java deserialization
            private fun readResolve(): Any = Serializer

            override fun serialize(
                encoder: Encoder,
                value: Action
            ) {
                // Writes value, so Unknown("X") is written back as "X" and round-trips unchanged.
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Action {
                // Delegates to valueOf, so a string added later on the other side decodes to
                // Unknown instead of raising a serialization error.
                return valueOf(decoder.decodeString())
            }
        }
    }
}

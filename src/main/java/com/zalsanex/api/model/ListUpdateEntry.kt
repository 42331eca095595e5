/*
 * Models one entry of a list-update request. It is a data class whose fields are all nullable and
 * default to null, so a caller sets only the fields an operation needs, plus the Action it
 * requests. Action is a sealed class with one data object per known operation and an Unknown case
 * that keeps any other string. Action.Serializer maps every Action to and from a single string:
 * serialize writes the value property, and deserialize passes the string to valueOf. Both the
 * entry and its actions also implement java.io.Serializable.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The generated kotlinx serializer covers the fields below. The action field goes through
 * Action.Serializer because Action names that serializer in its own annotation.
 */
@Serializable
data class ListUpdateEntry(

    /**
     * Id of the [Film] to add or update.
     */
    val film: String? = null,

    /**
     * Position in the list of the [Film] to add or update.
     */
    @Deprecated("This property is deprecated.")
    val rank: Int? = null,

    /**
     * Free text entry for the [FilmListEntry].
     */
    val notes: String? = null,

    /**
     * Does the notes contain any spoilers?
     */
    val containsSpoilers: Boolean? = null,

    /**
     * Action to take.
     */
    val action: Action? = null,

    /**
     * Position number for [Film] to be entered at in the list.
     */
    val position: Int? = null,

    /**
     * Position number for the updated [Film] in the list.
     */
    val newPosition: Int? = null,

    ) : java.io.Serializable {

    /**
     * The set of operations is open. Unrecognised strings become Unknown instead of failing, so an
     * unlisted value still decodes and is written back unchanged.
     */
    @Serializable(Action.Serializer::class)
    sealed class Action : java.io.Serializable {

        /**
         * This is the wire string, used by the serializer, valueOf and toString. For sort actions
         * it carries underscores, for example SORT_NAME.
         */
        abstract val value: String

        /**
         * Differs from value for sort actions: SORTNAME has name SORTNAME but value SORT_NAME. For
         * Unknown, name equals value.
         */
        abstract val name: String

        companion object {

            /**
             * Holds the fifteen known objects and is built on first access. Unknown never appears
             * in it, so iterating it cannot reach a decoded unrecognised value.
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
                    SORTLENGTHLONGEST
                )
            }

            /**
             * Matches against the value strings, not name. SORT_NAME gives SORTNAME, but SORTNAME
             * or add falls to else and returns Unknown with that text, because the match is exact
             * and case-sensitive. It never throws.
             */
            fun valueOf(value: String): Action {
                return when (value) {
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

        object Serializer : KSerializer<Action>, java.io.Serializable {

            /**
             * The primitive STRING kind makes formats such as JSON write the action as a bare
             * string rather than as an object.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                serialName = "com.zalsanex.api.model.ListUpdateEntry.ActionSerializer",
                kind = PrimitiveKind.STRING
            )

            /**
             * Any string decodes; unknown ones become Unknown, so MOVE gives Unknown with value
             * MOVE.
             */
            override fun deserialize(decoder: Decoder): Action {
                return valueOf(decoder.decodeString())
            }

            /**
             * Writes value, so a decoded Unknown with value MOVE is encoded again as MOVE, and
             * each known object round-trips to the same singleton.
             */
            override fun serialize(encoder: Encoder, value: Action) {
                encoder.encodeString(value.value)
            }

            /**
             * Java deserialization would otherwise produce a second Serializer instance; returning
             * the object keeps it a singleton.
             */
            private fun readResolve(): Any = Serializer
        }

        data object ADD : Action() {
            override val value = "ADD"
            override val name = "ADD"

            /**
             * Returning value makes string templates and logs show the wire form rather than the
             * data object default.
             */
            override fun toString(): String {
                return value
            }
        }

        data object DELETE : Action() {
            override val value = "DELETE"
            override val name = "DELETE"

            override fun toString(): String {
                return value
            }
        }

        data object UPDATE : Action() {
            override val value = "UPDATE"
            override val name = "UPDATE"

            override fun toString(): String {
                return value
            }
        }

        data object CLEAR : Action() {
            override val value = "CLEAR"
            override val name = "CLEAR"

            override fun toString(): String {
                return value
            }
        }

        data object SORTNAME : Action() {
            override val value = "SORT_NAME"
            override val name = "SORTNAME"

            override fun toString(): String {
                return value
            }
        }

        data object SORTDIARYNEWEST : Action() {
            override val value = "SORT_DIARY_NEWEST"
            override val name = "SORTDIARYNEWEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTDIARYOLDEST : Action() {
            override val value = "SORT_DIARY_OLDEST"
            override val name = "SORTDIARYOLDEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTRELEASENEWEST : Action() {
            override val value = "SORT_RELEASE_NEWEST"
            override val name = "SORTRELEASENEWEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTRELEASEOLDEST : Action() {
            override val value = "SORT_RELEASE_OLDEST"
            override val name = "SORTRELEASEOLDEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTRATINGHIGHEST : Action() {
            override val value = "SORT_RATING_HIGHEST"
            override val name = "SORTRATINGHIGHEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTRATINGLOWEST : Action() {
            override val value = "SORT_RATING_LOWEST"
            override val name = "SORTRATINGLOWEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTAVRRATINGHIGHEST : Action() {
            override val value = "SORT_AVR_RATING_HIGHEST"
            override val name = "SORTAVRRATINGHIGHEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTAVRRATINGLOWEST : Action() {
            override val value = "SORT_AVR_RATING_LOWEST"
            override val name = "SORTAVRRATINGLOWEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTLENGTHSHORTEST : Action() {
            override val value = "SORT_LENGTH_SHORTEST"
            override val name = "SORTLENGTHSHORTEST"

            override fun toString(): String {
                return value
            }
        }

        data object SORTLENGTHLONGEST : Action() {
            override val value = "SORT_LENGTH_LONGEST"
            override val name = "SORTLENGTHLONGEST"

            override fun toString(): String {
                return value
            }
        }

        /**
         * Catches every string that valueOf does not list. As a data class, two Unknown instances
         * with the same value are equal.
         */
        data class Unknown(override val value: String) : Action() {
            override val name = value

            override fun toString(): String {
                return value
            }
        }
    }

    /**
     * The companion is empty, but it gives a ListUpdateEntry.Companion receiver for extension
     * functions.
     */
    companion object {}
}

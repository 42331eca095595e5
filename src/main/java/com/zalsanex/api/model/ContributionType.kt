/*
 * Models contribution types as a closed set of singleton objects plus an Unknown carrier, so any
 * string from the server can be held without failing. valueOf maps a known string to its object
 * and anything else to Unknown, and Serializer uses valueOf to read a bare JSON string and writes
 * value back out. toString also returns value, which is the form used when a type is turned into
 * text, such as a query parameter. entries lists only the known objects and never Unknown.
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
 * The kind of contribution a contributor made to a production; entries keep the order crew sections are shown in.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = ContributionType.Serializer::class)
sealed class ContributionType : java.io.Serializable {
    /**
     * name and value are identical for every known object and for Unknown, so either one gives the
     * wire string, e.g. both are "Director" for Director.
     */
    abstract val name: String
    abstract val value: String

    /**
     * Because toString is final here, the data objects and Unknown do not generate their own
     * toString. Wherever a ContributionType becomes text, the result is value.
     */
    final override fun toString(): String = value

    /**
     * Each known type is a data object, so there is one instance per type, and Director ==
     * valueOf("Director") is true.
     */
    data object Director : ContributionType() { override val name = "Director"; override val value = "Director" }
    data object CoDirector : ContributionType() { override val name = "CoDirector"; override val value = "CoDirector" }
    data object AssistantDirector : ContributionType() { override val name = "AssistantDirector"; override val value = "AssistantDirector" }
    data object AdditionalDirecting : ContributionType() { override val name = "AdditionalDirecting"; override val value = "AdditionalDirecting" }
    data object Actor : ContributionType() { override val name = "Actor"; override val value = "Actor" }
    data object Producer : ContributionType() { override val name = "Producer"; override val value = "Producer" }
    data object ExecutiveProducer : ContributionType() { override val name = "ExecutiveProducer"; override val value = "ExecutiveProducer" }
    data object Writer : ContributionType() { override val name = "Writer"; override val value = "Writer" }
    data object OriginalWriter : ContributionType() { override val name = "OriginalWriter"; override val value = "OriginalWriter" }
    data object Casting : ContributionType() { override val name = "Casting"; override val value = "Casting" }
    data object Editor : ContributionType() { override val name = "Editor"; override val value = "Editor" }
    data object Cinematography : ContributionType() { override val name = "Cinematography"; override val value = "Cinematography" }
    data object CameraOperator : ContributionType() { override val name = "CameraOperator"; override val value = "CameraOperator" }
    data object Lighting : ContributionType() { override val name = "Lighting"; override val value = "Lighting" }
    data object AdditionalPhotography : ContributionType() { override val name = "AdditionalPhotography"; override val value = "AdditionalPhotography" }
    data object ProductionDesign : ContributionType() { override val name = "ProductionDesign"; override val value = "ProductionDesign" }
    data object ArtDirection : ContributionType() { override val name = "ArtDirection"; override val value = "ArtDirection" }
    data object SetDecoration : ContributionType() { override val name = "SetDecoration"; override val value = "SetDecoration" }
    data object SpecialEffects : ContributionType() { override val name = "SpecialEffects"; override val value = "SpecialEffects" }
    data object VisualEffects : ContributionType() { override val name = "VisualEffects"; override val value = "VisualEffects" }
    data object TitleDesign : ContributionType() { override val name = "TitleDesign"; override val value = "TitleDesign" }
    data object Stunts : ContributionType() { override val name = "Stunts"; override val value = "Stunts" }
    data object Choreography : ContributionType() { override val name = "Choreography"; override val value = "Choreography" }
    data object Composer : ContributionType() { override val name = "Composer"; override val value = "Composer" }
    data object Songs : ContributionType() { override val name = "Songs"; override val value = "Songs" }
    data object Sound : ContributionType() { override val name = "Sound"; override val value = "Sound" }
    data object Costumes : ContributionType() { override val name = "Costumes"; override val value = "Costumes" }
    data object MakeUp : ContributionType() { override val name = "MakeUp"; override val value = "MakeUp" }
    data object Hairstyling : ContributionType() { override val name = "Hairstyling"; override val value = "Hairstyling" }
    data object Studio : ContributionType() { override val name = "Studio"; override val value = "Studio" }
    data object Story : ContributionType() { override val name = "Story"; override val value = "Story" }
    data object Creator : ContributionType() { override val name = "Creator"; override val value = "Creator" }

    /**
     * Unknown is a data class, so two Unknown values with the same string are equal.
     * Unknown("Director") is still not equal to Director, because it is a different type.
     */
    data class Unknown(override val value: String) : ContributionType() {
        /**
         * name simply copies the raw string, so Unknown has no separate display name.
         */
        override val name = value
    }

    companion object {
        /**
         * The list is built on first access and then reused. It holds the 32 known objects in
         * declaration order, which differs from the matching order in valueOf. A new object has to
         * be added both here and to valueOf, or it will decode as Unknown.
         */
        val entries: List<ContributionType> by lazy { listOf(Director, CoDirector, AssistantDirector, AdditionalDirecting, Actor, Producer, ExecutiveProducer, Writer, OriginalWriter, Casting, Editor, Cinematography, CameraOperator, Lighting, AdditionalPhotography, ProductionDesign, ArtDirection, SetDecoration, SpecialEffects, VisualEffects, TitleDesign, Stunts, Choreography, Composer, Songs, Sound, Costumes, MakeUp, Hairstyling, Studio, Story, Creator) }

        /**
         * Matching is exact and case-sensitive, so "director" or " Director" becomes Unknown.
         * Unlike Enum.valueOf, this never throws, and because each branch is a distinct constant,
         * the order of the branches does not change the result.
         */
        fun valueOf(value: String): ContributionType = when (value) {
            "Story" -> Story
            "Actor" -> Actor
            "Studio" -> Studio
            "Director" -> Director
            "CoDirector" -> CoDirector
            "AssistantDirector" -> AssistantDirector
            "AdditionalDirecting" -> AdditionalDirecting
            "Producer" -> Producer
            "ExecutiveProducer" -> ExecutiveProducer
            "Writer" -> Writer
            "OriginalWriter" -> OriginalWriter
            "Casting" -> Casting
            "Editor" -> Editor
            "Cinematography" -> Cinematography
            "CameraOperator" -> CameraOperator
            "Lighting" -> Lighting
            "AdditionalPhotography" -> AdditionalPhotography
            "ProductionDesign" -> ProductionDesign
            "ArtDirection" -> ArtDirection
            "SetDecoration" -> SetDecoration
            "SpecialEffects" -> SpecialEffects
            "VisualEffects" -> VisualEffects
            "TitleDesign" -> TitleDesign
            "Stunts" -> Stunts
            "Choreography" -> Choreography
            "Composer" -> Composer
            "Songs" -> Songs
            "Sound" -> Sound
            "Costumes" -> Costumes
            "MakeUp" -> MakeUp
            "Hairstyling" -> Hairstyling
            "Creator" -> Creator
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<ContributionType>, java.io.Serializable {
        /**
         * The descriptor declares a primitive string, so the type appears in JSON as a bare string
         * rather than as an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ContributionTypeSerializer", PrimitiveKind.STRING)

        /**
         * Writing value means a decoded Unknown("X") is written back as "X", so unrecognised
         * values round-trip unchanged.
         */
        override fun serialize(encoder: Encoder, value: ContributionType) = encoder.encodeString(value.value)

        /**
         * A non-string token makes decodeString fail. Any string succeeds, falling back to Unknown
         * when it is not a known type.
         */
        override fun deserialize(decoder: Decoder): ContributionType = valueOf(decoder.decodeString())
    }
}

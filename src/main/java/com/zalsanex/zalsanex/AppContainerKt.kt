/*
 * Turns the "ads_targeting" Remote Config string into a map from tag name to tag values, and gives
 * Fragments and Contexts a shortcut to the application's AppContainer.
 */
@file:JvmName("AppContainerKt")

package com.zalsanex.zalsanex

import android.content.Context
import androidx.fragment.app.Fragment
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal fun getAdTargetingTags(): Map<String, Array<String?>> {
    val remoteConfig = Firebase.remoteConfig
    val tagsJsonString = remoteConfig.getString("ads_targeting")
    // A missing or blank config value gives an empty map instead of a parse attempt.
    return if (tagsJsonString.isNotBlank()) {
        val json = Json.parseToJsonElement(tagsJsonString)
        // For example {"k":["a"," "]} becomes k mapped to ["a", null], since blank values are
        // turned into null.
        json.jsonObject.map {
            val adTags: Array<String?> = it.value.jsonArray.map {
                // Input that is not valid JSON, or whose values are not arrays of primitives,
                // makes this throw.
                it.jsonPrimitive.content
            }.map {
                it.ifBlank { null }
            }.toTypedArray()
            Pair(first = it.key, second = adTags)
        }.toMap()
    } else {
        emptyMap()
    }
}

/**
 * requireActivity throws if the fragment is not attached, and the cast needs the application class
 * to be ZalsanexApplication.
 */
val Fragment.appContainer: AppContainer
    get() = (requireActivity().application as ZalsanexApplication).container

val Context.appContainer: AppContainer
    get() = (applicationContext as ZalsanexApplication).container

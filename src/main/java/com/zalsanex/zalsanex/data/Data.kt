/*
 * Lazily creates one wrapper around a single private SharedPreferences file, and every read and
 * write goes through companion functions that fetch it via get(). Until an application context
 * exists, each writer does nothing and each reader returns null, 0 or false. Each writer call
 * opens its own editor.
 */
package com.zalsanex.zalsanex.data

import android.content.Context
import android.content.SharedPreferences

import com.zalsanex.zalsanex.ZalsanexApplication

class Data private constructor(context: Context) {

  /**
   * All keys share this one preferences file, which is private to the app.
   */
  private val preferences: SharedPreferences = context.getSharedPreferences("com.zalsanex.PREF", Context.MODE_PRIVATE)

  companion object {

    private var instance: Data? = null

    // Stays null, and retries on the next call, while ZalsanexApplication.context is null;
    // creation is not synchronized.
    fun get(): Data? {
      if (instance == null) {
        ZalsanexApplication.getContext()?.let {
          instance = Data(it)
        }
      }
      return instance
    }

    // Each setter applies its own edit asynchronously, so several calls make several separate
    // edits; bulkApply groups writes into one edit.
    operator fun set(key: String, value: String?) {
      get()?.preferences?.edit()?.apply {
        putString(key, value)
        apply()
      }
    }

    operator fun set(key: String, value: Int) {
      get()?.preferences?.edit()?.apply {
        putInt(key, value)
        apply()
      }
    }

    operator fun set(key: String, value: Long) {
      get()?.preferences?.edit()?.apply {
        putLong(key, value)
        apply()
      }
    }

    operator fun set(key: String, value: Boolean) {
      get()?.preferences?.edit()?.apply {
        putBoolean(key, value)
        apply()
      }
    }

    // commit() writes synchronously on the calling thread, while every other writer here uses
    // apply().
    fun bulkCommit(unit: (SharedPreferences.Editor) -> Unit) {
      get()?.preferences?.edit()?.apply {
        unit(this)
        commit()
      }
    }

    fun bulkApply(unit: SharedPreferences.Editor.() -> Unit) {
      get()?.preferences?.edit()?.apply {
        unit()
        apply()
      }
    }

    fun setStringSet(key: String, value: Set<String>?) {
      get()?.preferences?.edit()?.apply {
        putStringSet(key, value)
        apply()
      }
    }

    fun getString(key: String): String? {
      return get()?.preferences?.getString(key, null)
    }

    // A missing key gives null rather than 0, so an absent key and a stored 0 can be told apart.
    fun getInteger(key: String): Int? {
      return get()?.preferences?.takeIf { it.contains(key) }?.getInt(key, 0)
    }

    // Returns 0 both for a missing key and when no context is available.
    fun getInt(key: String): Int {
      return get()?.preferences?.getInt(key, 0) ?: 0
    }

    fun getLong(key: String): Long {
      return get()?.preferences?.getLong(key, 0) ?: 0
    }

    fun getBoolean(key: String): Boolean {
      return get()?.preferences?.getBoolean(key, false) ?: false
    }

    // Like getInteger, a missing key gives null rather than false.
    fun getBooleanObject(key: String): Boolean? {
      return get()?.preferences?.takeIf { it.contains(key) }?.getBoolean(key, false)
    }

    fun getStringSet(key: String): Set<String>? {
      return get()?.preferences?.getStringSet(key, null)
    }

    fun clean() {
      get()?.preferences?.edit()?.clear()?.apply()
    }
  }
}

/*
 * Collects optional per-load targeting, width and device orientation through chainable setters
 * that return the same instance; unset values stay null.
 */
package com.melrelix.playwiresdk.ads

class PWLoadParams {
  internal var targeting: Map<String, String>? = null
  internal var width: Int? = null
  internal var deviceOrientation: Int? = null

  fun withTargeting(targeting: Map<String, String>): PWLoadParams {
    this.targeting = targeting
    return this
  }

  fun withWidth(width: Int): PWLoadParams {
    this.width = width
    return this
  }

  fun withDeviceOrientation(orientation: Int): PWLoadParams {
    this.deviceOrientation = orientation
    return this
  }
}

/*
 * Marks full-screen ads as interstitials, adding no members of its own.
 */
package com.melrelix.playwiremobile.ads

interface PMInterstitialAd: PMFullScreenAd

/*
 * Marks full-screen ad delegates as interstitial ones, adding no callbacks.
 */
package com.melrelix.playwiremobile.ads

interface PMInterstitialAdDelegate: PMFullScreenAdDelegate

/*
 * Supplies a fresh RequestKey for each ad load that starts.
 */
package com.melrelix.playwiresdk.analytics

interface RequestKeyProvider {
    fun newRequestKey(): RequestKey
}

/*
 * Message-only error type given to load and show failure callbacks.
 */
package com.melrelix.playwiresdk.ads

class PWError(message: String) : Error(message)

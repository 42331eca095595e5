package com.zalsanex.zalsanex.ui.fragments.member

/**
 * An object that can be uniquely and consistently identified.
 */
interface Identifiable {

    /**
     * Nullable, so some objects may expose no identifier.
     */
    val listIdentifier: String?
}

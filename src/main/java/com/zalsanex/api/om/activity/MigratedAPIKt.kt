/*
 * Declares a final class with no members for the activity package.
 */
package com.zalsanex.api.om.activity

public final class MigratedAPIKt {
}

/*
 * The sealed root of upgrade-screen events, so a `when` over its subclasses can be exhaustive.
 */
package com.zalsanex.zalsanex.ui.activities.upgrade

sealed class UpgradeViewEvent

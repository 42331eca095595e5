/*
 * A marker interface with no members, which several listener interfaces here extend.
 */
package com.zalsanex.zalsanex.ui.interaction

interface ZalsanexListener

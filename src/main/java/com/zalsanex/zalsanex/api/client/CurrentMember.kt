/*
 * Empty sealed base type; when expressions over it can be exhaustive.
 */
package com.zalsanex.zalsanex.api.client

sealed class CurrentMember

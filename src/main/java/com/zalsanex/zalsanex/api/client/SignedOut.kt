/*
 * Subclasses CurrentMember and adds no members or overrides of its own.
 */
package com.zalsanex.zalsanex.api.client

class SignedOut : CurrentMember()

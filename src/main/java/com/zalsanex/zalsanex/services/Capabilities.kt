/*
 * Answers whether the current member's capability set, read from CurrentMemberManager at call
 * time, includes a given capability.
 */
package com.zalsanex.zalsanex.services

import com.zalsanex.api.model.MemberAccount

public class Capabilities private constructor() {
    public companion object {
        public fun contains(capability: MemberAccount.Capability): Boolean {
            return CurrentMemberManager.capabilities.value.contains(capability)
        }

        /**
         * Gives the same result as contains.
         */
        public fun get(capability: MemberAccount.Capability): Boolean {
            return CurrentMemberManager.capabilities.value.contains(capability)
        }
    }
}

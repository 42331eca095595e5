/*
 * Lists five activity domain constants, with no fields or behaviour.
 */
package com.zalsanex.api.services.om;

public enum ActivityDomain {
        OwnActivity,
        NotOwnActivity,
        IncomingActivity,
        NotIncomingActivity,
        NetworkActivity
}

/*
 * Serializable holder for one boxed count of remaining subscription days, which stays null until
 * the setter is called.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AAppleIAPSubscription implements Serializable, APIConstants {

    private Integer subscriptionDaysRemaining;

    public Integer getSubscriptionDaysRemaining() {
        return subscriptionDaysRemaining;
    }

    public void setSubscriptionDaysRemaining(Integer subscriptionDaysRemaining) {
        this.subscriptionDaysRemaining = subscriptionDaysRemaining;
    }

}

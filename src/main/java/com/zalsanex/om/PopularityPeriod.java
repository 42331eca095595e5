/*
 * Enumerates four popularity periods, WEEK, MONTH, YEAR and FOREVER, in that order.
 */
package com.zalsanex.om;

public enum PopularityPeriod {
    WEEK,
    MONTH,
    YEAR,
    FOREVER,
}

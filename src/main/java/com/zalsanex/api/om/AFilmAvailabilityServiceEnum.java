/*
 * Maps streaming services to their brand id strings, and from() resolves an id back to its
 * constant.
 */
package com.zalsanex.api.om;

public enum AFilmAvailabilityServiceEnum {

    Amazon("amazon"),
    AmazonVideo("amazon-video"),
    AmazonPrime("amazon-prime-video"),
    iTunes("apple-itunes"),
    Netflix("netflix");

    private final String brandId;

    AFilmAvailabilityServiceEnum(String brandId) { this.brandId = brandId; }

    public String getBrandId() { return brandId; }

    public static AFilmAvailabilityServiceEnum from(String brandId) {
        // "amazon-prime" is accepted as an alias for AmazonPrime, whose own id is
        // "amazon-prime-video".
        if ("amazon-prime".equals(brandId))
            return AmazonPrime;
        for (var afase : values()) {
            if (afase.getBrandId().contentEquals(brandId)) {
                return afase;
            }
        }
        // An unknown id gives null rather than an exception.
        return null;
    }
}

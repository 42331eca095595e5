// Stand-in for com.amazon.device.ads.AdError of the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}

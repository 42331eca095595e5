// Stand-in for com.amazon.device.ads.DTBAdNetwork of the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.amazon.device.ads;

public enum DTBAdNetwork {
    GOOGLE_AD_MANAGER,
    MAX
}

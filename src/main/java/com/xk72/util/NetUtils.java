package com.xk72.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils {
    /**
     * Return a normalized ("canonical") form of the specified IP address, as produced by
     * {@link InetAddress#getHostAddress()}. In the case of an IPv6 address with percent sign syntax (containing an
     * interface index or a textual interface name) the percent sign and the portion of the string after it are stripped
     * out before normalizing the address.
     *
     * @param addr the IP address to be canonicalized
     * @return the canonicalized form
     */
    public static String canonicalAddress(String addr) {
        // handle IPv6 strings using percent-encoding syntax (RFC 4007) which may
        // use a trailing "%<if_details>" specifier: we drop this if present.
        int percentIdx = addr.lastIndexOf('%');
        // Everything from the last '%' is dropped, e.g. "fe80::1%eth0" becomes "fe80::1" and then
        // "fe80:0:0:0:0:0:0:1".
        if (percentIdx != -1)
            addr = addr.substring(0, percentIdx);
        try {
            // A host name rather than a literal is looked up, so the result may be its resolved
            // address. On failure the input is returned with only the zone suffix removed.
            InetAddress inetAddr = InetAddress.getByName(addr);
            // this will normalize the address
            return inetAddr.getHostAddress();
        } catch (UnknownHostException e) {
            // occurs if an invalid address is passed in
            return addr;
        }
    }
}

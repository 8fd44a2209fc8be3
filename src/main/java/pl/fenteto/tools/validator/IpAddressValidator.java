package pl.fenteto.tools.validator;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;

/**
 * Accepts a string only when it is non-blank and Apache HttpClient's InetAddressUtils recognizes
 * it as dotted IPv4. The boxed result is never null.
 */
public final class IpAddressValidator {

    public static Boolean isIPv4Address(String ipAddress) {
        return StringUtils.isNotBlank(ipAddress) && InetAddressUtils.isIPv4Address(ipAddress);
    }

    private IpAddressValidator() {
    }
}

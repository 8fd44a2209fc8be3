/*
 * Thin wrappers over java.net.IDN that convert a domain to ASCII Punycode or back to Unicode,
 * lower-casing the result with the root locale and passing null through.
 */
package pl.fenteto.tools.validator.utils;

import java.net.IDN;
import java.util.Locale;

public final class IDNMapper {

    private IDNMapper() {}

    public static String mapToPunycode(String domain) {
        if (domain == null) {
            return null;
        } else {
            return IDN.toASCII(domain).toLowerCase(Locale.ROOT);
        }
    }

    public static String mapToIdn(String domain) {
        if(domain == null) {
            return null;
        } else {
            return IDN.toUnicode(domain).toLowerCase(Locale.ROOT);
        }
    }
}

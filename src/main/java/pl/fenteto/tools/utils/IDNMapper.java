/*
 * Thin wrappers over java.net.IDN that convert a domain to ASCII (Punycode) or Unicode form,
 * lowercase the result and pass null through.
 */
package pl.fenteto.tools.utils;

import java.net.IDN;
import java.util.Locale;

public final class IDNMapper {
    private IDNMapper() {
    }

    public static String mapToPunycode(String domain) {
        if (domain == null) {
            return null;
        }
        return IDN.toASCII(domain).toLowerCase(Locale.ROOT);
    }

    public static String mapToIdn(String domain) {
        if (domain == null) {
            return null;
        }
        return IDN.toUnicode(domain).toLowerCase(Locale.ROOT);
    }
}

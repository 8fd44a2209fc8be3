/*
 * Static helpers for domain names. They split a name into dot-separated labels after dropping one
 * trailing dot, and convert between Unicode and Punycode through IDNMapper, returning null for
 * blank or unconvertible input.
 */
package pl.fenteto.tools.validator.utils;

import org.apache.commons.lang3.StringUtils;

public final class DomainUtils {

    public static final String DOMAIN_SEPARATOR = ".";

    private DomainUtils() {}


    public static String[] getDomainParts(String domainName) {
        if (StringUtils.isBlank(domainName)) {
            return new String[0];
        }
        // StringUtils.split drops empty tokens, so "a..b." gives ["a", "b"].
        return StringUtils.split(trimTrailingDot(domainName), DOMAIN_SEPARATOR);
    }


    public static String trimTrailingDot(String domain) {
        if (domain == null) {
            return null;
        }

        String innerDomain = domain.trim();
        // Surrounding whitespace is trimmed first and then only one dot is removed:
        // "example.com.." becomes "example.com.".
        return innerDomain.endsWith(DOMAIN_SEPARATOR) ? innerDomain.substring(0, innerDomain.length() - 1) : innerDomain;
    }



    public static String getPunyCodeDomain(String domain) {
        if (StringUtils.isBlank(domain)) {
            return null;
        }
        try {
            return IDNMapper.mapToPunycode(domain);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }


    public static String getIdnDomain(String domain) {
        if (StringUtils.isBlank(domain)) {
            return null;
        }
        try {
            return IDNMapper.mapToIdn(domain);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }


}

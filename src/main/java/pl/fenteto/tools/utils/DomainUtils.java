/*
 * Normalizes domain strings: trims whitespace and one trailing dot, splits names into labels, and
 * converts them to Unicode form through IDNMapper. A conversion failure is logged at debug level
 * and returned as null rather than thrown.
 */
package pl.fenteto.tools.utils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DomainUtils {
    private static final Logger LOG = LoggerFactory.getLogger(DomainUtils.class);
    public static final String DOMAIN_SEPARATOR = ".";

    private DomainUtils() {
    }

    /**
     * Null or blank input gives an empty array. StringUtils.split drops empty tokens, so "a..b."
     * yields ["a", "b"].
     */
    public static String[] getDomainParts(String domainName) {
        if (StringUtils.isBlank(domainName)) {
            return new String[0];
        }
        return StringUtils.split(trimTrailingDot(domainName), DOMAIN_SEPARATOR);
    }

    public static String trimTrailingDot(String domain) {
        if (domain == null) {
            return null;
        }

        // Only one trailing dot is removed, so " a.b.. " becomes "a.b.".
        String innerDomain = domain.trim();
        return innerDomain.endsWith(DOMAIN_SEPARATOR) ?
                innerDomain.substring(0, innerDomain.length() - 1) :
                innerDomain;
    }

    public static String getIdnDomain(String domain) {
        if (StringUtils.isBlank(domain)) {
            return null;
        }

        try {
            return IDNMapper.mapToIdn(domain);
        } catch (IllegalArgumentException exception) {
            LOG.debug("Error converting domain to IDN", exception);
            return null;
        }
    }
}

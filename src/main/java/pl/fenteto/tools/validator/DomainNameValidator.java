/*
 * Checks whether a domain name is acceptable in Punycode or Unicode (IDN) form. The IDN check
 * requires the name to survive a conversion to Unicode unchanged apart from case. It then converts
 * the name to Punycode and matches it against an ASCII-only regex. Finally it rejects plain ASCII
 * labels that have hyphens in their third and fourth positions.
 */
package pl.fenteto.tools.validator;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.fenteto.tools.utils.DomainUtils;
import pl.fenteto.tools.utils.IDNMapper;

public final class DomainNameValidator {
    private static final Logger LOG = LoggerFactory.getLogger(DomainNameValidator.class);
    /**
     * A label starts and ends with a letter or digit and may hold hyphens inside, so "a-b" matches
     * while "-ab" and "ab-" do not. Without the UNICODE_CHARACTER_CLASS flag, \p{Alnum} covers
     * ASCII only.
     */
    private static final String DOMAIN_LABEL_REGEX = "\\p{Alnum}(?>[\\p{Alnum}-]*\\p{Alnum})*";
    /**
     * The final label, which has no trailing dot, is either two or more letters or an "xn--"
     * label.
     */
    private static final String TOP_LABEL_REGEX = "(\\p{Alpha}{2,})|(xn--[\\p{Alnum}-]+)";
    private static final String DOMAIN_NAME_REGEX =
            "^" +
                    "(?:" +
                    "(www\\.)?" +
                    "(?!www\\.)" +
                    DOMAIN_LABEL_REGEX +
                    "\\." +
                    ")+" +
                    "(" + TOP_LABEL_REGEX + ")" +
                    "$";
    private static final Pattern DOMAIN_PATTERN = Pattern.compile(DOMAIN_NAME_REGEX);
    private static final char HYPHEN = '-';
    private static final int FIRST_HYPHEN_RESERVED_INDEX = 2;
    private static final int SECOND_HYPHEN_RESERVED_INDEX = 3;

    private DomainNameValidator() {
    }

    public static boolean isValidPunyCodeDomainName(String domainName) {
        if (StringUtils.isBlank(domainName)) {
            return false;
        }

        // With both ^ and $ in the pattern, find() behaves like a whole-string match.
        return DOMAIN_PATTERN.matcher(domainName).find();
    }

    public static boolean isValidIdnDomainName(String domainName) {
        if (StringUtils.isBlank(domainName)) {
            return false;
        } else if (domainName.trim().startsWith("-") || domainName.trim().endsWith(".")) {
            return false;
        }

        // getIdnDomain returns null on failure, and equalsIgnoreCase(null) is false. Names that
        // cannot be converted are therefore rejected, as are names whose Unicode form differs
        // beyond case, such as "xn--" labels that decode to non-ASCII.
        if (!domainName.equalsIgnoreCase(DomainUtils.getIdnDomain(domainName))) {
            return false;
        }

        try {
            String asciiDomain = IDNMapper.mapToPunycode(domainName);
            return isValidPunyCodeDomainName(asciiDomain) && checkNonReservedLDH(domainName, asciiDomain);
        } catch (IllegalArgumentException e) {
            LOG.debug("Error checking domain", e);
            return false;
        }
    }

    /**
     * Labels are compared pairwise; a label count mismatch fails. A label equal to its ASCII form
     * ignoring case is plain ASCII and must pass the reserved-hyphen rule. For example,
     * "ab--cd.com" fails on "ab--cd".
     */
    private static boolean checkNonReservedLDH(String domain, String asciiDomain) {
        String[] domainParts = DomainUtils.getDomainParts(domain);
        String[] asciiDomainParts = DomainUtils.getDomainParts(asciiDomain);
        if (domainParts.length != asciiDomainParts.length) {
            return false;
        }

        for (int i = 0; i < domainParts.length; i++) {
            String domainPart = domainParts[i];
            String asciiDomainPart = asciiDomainParts[i];
            if (domainPart.equalsIgnoreCase(asciiDomainPart) && !isValidNonReservedLDH(domainPart)) {
                return false;
            }
        }

        return true;
    }

    private static boolean isValidNonReservedLDH(String part) {
        // Index 3 exists only from length 4 on, so this guard also prevents
        // StringIndexOutOfBoundsException. "ab--" is the shortest rejected label.
        if (part.length() <= 3) {
            return true;
        }

        if (HYPHEN == part.charAt(FIRST_HYPHEN_RESERVED_INDEX)
                && HYPHEN == part.charAt(SECOND_HYPHEN_RESERVED_INDEX)) {
            return false;
        }

        return true;
    }
}

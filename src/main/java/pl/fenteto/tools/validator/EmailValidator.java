/*
 * Validates an email address by splitting it at its only "@" into a local part and a domain part.
 * The local part is checked against a character-class regex. The domain part is accepted if it is
 * a valid IDN domain or a bracketed IPv4 literal. Parsing failures yield null, which makes
 * validation return false.
 */
package pl.fenteto.tools.validator;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class EmailValidator {
    private static final Integer EMAIL_PART_COUNT = 2;
    private static final String EMAIL_SIGN = "@";
    /**
     * Under matches(), the leading "$|" alternative accepts only empty input, which parsing
     * already excludes. Non-empty prefixes must be dot-separated runs of allowed characters, so
     * "a.b" passes and ".a", "a..b" and "a." fail.
     */
    private static final String EMAIL_PREFIX_REGEX = "$|^[a-zA-Z0-9!#$%&'+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'+/=?^_`{|}~-]+)*";
    private static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_PREFIX_REGEX);

    private EmailValidator() {
    }

    public static boolean validateIdnEmail(String emailAddress) {
        EmailAddress email = parseEmailAddress(emailAddress);
        return email != null && isValidPrefix(email.getPrefix()) && isValidIdnSuffix(email.getSuffix());
    }

    private static boolean isValidPrefix(String prefix) {
        return EMAIL_PATTERN.matcher(prefix).matches();
    }

    private static boolean isValidIdnSuffix(String suffix) {
        if (DomainNameValidator.isValidIdnDomainName(suffix)) {
            return true;
        }

        return isValidIPAddress(suffix);
    }

    private static boolean isValidIPAddress(String suffix) {
        if (suffix.startsWith("[") && suffix.endsWith("]")) {
            String ipAddress = suffix.substring(1, suffix.length() - 1);
            return IpAddressValidator.isIPv4Address(ipAddress);
        }

        return false;
    }

    private static EmailAddress parseEmailAddress(String emailAddress) {
        if (StringUtils.isBlank(emailAddress)) {
            return null;
        }

        String email = emailAddress.trim();
        // A limit of -1 keeps trailing empty strings, so "a@" gives two parts and "a@b@c" gives
        // three. Exactly one "@" is therefore required.
        String[] parts = email.split(EMAIL_SIGN, -1);
        if (parts.length != EMAIL_PART_COUNT) {
            return null;
        }

        String prefix = parts[0];
        String suffix = parts[1];
        // The parts themselves are not trimmed, so inner spaces such as in "a @b.com" reach the
        // regex and fail there.
        if (StringUtils.isBlank(prefix) || StringUtils.isBlank(suffix)) {
            return null;
        }

        return new EmailAddress(prefix, suffix);
    }

    /**
     * Immutable pair holding the split address; toString rebuilds it with "@".
     */
    private static class EmailAddress {
        private final String prefix;
        private final String suffix;

        public EmailAddress(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getSuffix() {
            return suffix;
        }

        @Override
        public String toString() {
            return prefix + EMAIL_SIGN + suffix;
        }
    }
}

/*
 * Strips PEM armor lines and all whitespace from a pasted PEM block, keeping both the raw input
 * and the bare Base64 body.
 */
package pl.fenteto.tools.helper;

import org.apache.commons.lang3.StringUtils;

public class CsrTrimmer {

    /**
     * Matches dash-delimited labels such as "-----BEGIN CERTIFICATE REQUEST-----". Letters,
     * digits, underscores and spaces may appear between the dashes.
     */
    private static final String BEGIN_END_TAG_REGEX = "\\-+[\\w\\s]+\\-+";
    private String trimmedCsr;
    private String inputCsr;

    public CsrTrimmer(String csr) {
        this.setInputCsr(csr);
        this.setCsr(trimBeginEndTags(csr));
    }

    protected final String trimBeginEndTags(String base64Csr) {
        String result = base64Csr;
        // Null, empty or whitespace-only input yields null rather than an empty string.
        if (StringUtils.isBlank(result)) {
            return null;
        }
        result = result.replaceAll(BEGIN_END_TAG_REGEX, "");
        result = StringUtils.deleteWhitespace(result);
        result = result.replaceAll("(\\r|\\n)", "");
        return result;
    }

    public String getCsr() {
        return trimmedCsr;
    }

    protected final void setCsr(String trimmedCsr) {
        this.trimmedCsr = trimmedCsr;
    }

    public String getInputCsr() {
        return inputCsr;
    }

    protected final void setInputCsr(String inputCsr) {
        this.inputCsr = inputCsr;
    }
}

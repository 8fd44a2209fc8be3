/*
 * Reduces PEM-style text to its bare Base64 body by removing dash-delimited BEGIN/END lines and
 * all whitespace; the constructor does this once and keeps both the raw input and the result.
 */
package pl.fenteto.tools.pfx.util;

import org.apache.commons.lang3.StringUtils;

public class CsrTrimmer {


    /**
     * Matches a whole tag line such as "-----BEGIN CERTIFICATE REQUEST-----": dashes around words
     * and spaces.
     */
    private static final String BEGIN_END_TAG_REGEX = "\\-+[\\w\\s]+\\-+";

    private String trimmedCsr;
    private String inputCsr;


    public CsrTrimmer(String csr) {
        setInputCsr(csr);
        setCsr(trimBeginEndTags(csr));
    }

    protected String trimBeginEndTags(String base64Csr) {
        if (StringUtils.isBlank(base64Csr)) {
            // Null or blank input yields null, so getCsr returns null, not an empty string.
            return null;
        }
        base64Csr = base64Csr.replaceAll(BEGIN_END_TAG_REGEX, "");
        base64Csr = StringUtils.deleteWhitespace(base64Csr);
        base64Csr = base64Csr.replaceAll("(\\r|\\n)", "");
        return base64Csr;
    }

    public String getCsr() {
        return trimmedCsr;
    }

    protected void setCsr(String trimmedCsr) {
        this.trimmedCsr = trimmedCsr;
    }

    public String getInputCsr() {
        return inputCsr;
    }

    protected void setInputCsr(String inputCsr) {
        this.inputCsr = inputCsr;
    }
}

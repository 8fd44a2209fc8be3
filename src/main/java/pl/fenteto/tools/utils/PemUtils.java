/*
 * Converts between PEM text and Bouncy Castle or JCA certificate, certification request and
 * private key objects. Parsing first prepares the text with CsrTrimmer, then reads a single PEM
 * block, and wraps every failure in CertificateEncodingException. Certificates and requests are
 * encoded through writeToPem under a fixed type label. Private keys go through JcaPEMWriter as
 * PKCS#8.
 */
package pl.fenteto.tools.utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;

import pl.fenteto.tools.helper.CsrTrimmer;

public final class PemUtils {
    public static final String CERTIFICATE_TYPE = "CERTIFICATE";
    public static final String CERTIFICATE_REQUEST_TYPE = "CERTIFICATE REQUEST";
    private static final String DEFAULT_ENCODING = StandardCharsets.UTF_8.displayName();

    private PemUtils() {
    }

    public static Certificate parseCertificate(String value) throws CertificateEncodingException {
        try (PemReader pemReader = new PemReader(new StringReader(
                new CsrTrimmer(value).getInputCsr()))) {
            // Only the first PEM block is read. Any exception from trimming, reading or ASN.1
            // parsing is caught below and rethrown as CertificateEncodingException.
            return Certificate.getInstance(pemReader.readPemObject().getContent());
        } catch (Exception e) {
            throw new CertificateEncodingException(e);
        }
    }

    public static String sanitizePEM(String pem) {
        if (StringUtils.isBlank(pem)) {
            return pem;
        }
        // Blank input, including null, comes back unchanged. Otherwise outer whitespace is trimmed
        // and CRLF becomes LF, so "a\r\nb \r\n" gives "a\nb".
        return pem.trim().replace("\r\n", "\n");
    }

    public static String toPEM(java.security.cert.Certificate certificate)
            throws IOException, CertificateEncodingException {
        // The certificate's encoded bytes are Base64-wrapped by writeToPem between BEGIN and END
        // CERTIFICATE lines.
        return writeToPem(CERTIFICATE_TYPE, certificate.getEncoded());
    }

    public static String toPEM(CertificationRequest certificationRequest) throws IOException {
        return writeToPem(CERTIFICATE_REQUEST_TYPE, certificationRequest.getEncoded(DEFAULT_ENCODING));
    }

    public static String toPEM(PrivateKey privateKey) throws IOException {
        // A null encryptor makes the generator emit an unencrypted PKCS#8 "PRIVATE KEY" block.
        JcaPKCS8Generator pkcs8Generator = new JcaPKCS8Generator(privateKey, null);
        StringWriter stringWriter = new StringWriter();
        // Try-with-resources closes and flushes the PEM writer before the buffer is read below;
        // without the close, buffered output could be missing from the result.
        try (JcaPEMWriter pw = new JcaPEMWriter(stringWriter)) {
            pw.writeObject(pkcs8Generator.generate());
        }
        return stringWriter.toString();
    }

    /**
     * Writes one PEM block whose header and footer carry the given type label, with the Base64 of
     * bytes in between.
     */
    private static String writeToPem(String type, byte[] bytes) throws IOException {
        StringWriter stringWriter = new StringWriter();
        PemWriter pemWriter = new PemWriter(stringWriter);

        try {
            pemWriter.writeObject(new PemObject(type, bytes));
            pemWriter.close();
            stringWriter.close();
        } finally {
            pemWriter.close();
            stringWriter.close();
        }

        // A StringWriter stays readable after close, so the text is taken only once the PemWriter
        // has been flushed.
        return stringWriter.toString();
    }
}

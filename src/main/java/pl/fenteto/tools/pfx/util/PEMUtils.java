/*
 * Builds PEM text in two ways. The tagged toPEM wraps an existing Base64 string: it strips spaces
 * and line breaks and re-breaks the text into 64-character lines between dash-delimited tags. The
 * other public methods hand a certificate, certification request, key pair or private key to
 * Bouncy Castle's PEMWriter. Every method is static and returns the PEM as a string.
 */
package pl.fenteto.tools.pfx.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.openssl.PEMWriter;

public class PEMUtils {

    public static final String BEGIN_CERTIFICATE_TAG = "BEGIN CERTIFICATE";
    public static final String END_CERTIFICATE_TAG = "END CERTIFICATE";

    private static final String SEPARATOR = "-----";
    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Used after each tag; body lines end with BufferedWriter.newLine, which follows the same
     * system line separator.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");


    private PEMUtils() {}


    public static String toPEM(String base64, String beginTag, String endTag) throws IOException {
        if (base64 == null) {
            throw new IllegalArgumentException("base64 is null");
        }
        if (beginTag == null) {
            throw new IllegalArgumentException("beginTag is null");
        }
        if (endTag == null) {
            throw new IllegalArgumentException("endTag is null");
        }

        // Only space, CR and LF are removed; tabs or other characters stay in the body.
        final String encode = encode(StringUtils.replaceChars(base64, " \r\n", ""));
        final StrBuilder builder = new StrBuilder(encode.length());

        builder.append(tag(beginTag)).append(LINE_SEPARATOR);
        builder.append(encode);
        // No line break is added before the end tag because encode ends every chunk, including the
        // last, with one.
        builder.append(tag(endTag)).append(LINE_SEPARATOR);

        return builder.toString();
    }

    private static Object tag(String tag) {
        return SEPARATOR + tag + SEPARATOR;
    }

    private static String encode(String content) throws IOException {
        final StringWriter out = new StringWriter();
        final BufferedWriter writer = new BufferedWriter(out);

        final char[] buf = new char[64];
        final byte[] bytes = content.getBytes(DEFAULT_ENCODING);

        // Walks the bytes in 64-byte chunks: 150 bytes give lines of 64, 64 and 22 characters,
        // each followed by a newline.
        for (int i = 0; i < bytes.length; i += buf.length) {
            int index;

            for (index = 0; index != buf.length && i + index < bytes.length; index++) {
                // Each UTF-8 byte is cast straight to a char, so only ASCII input such as Base64
                // maps back to the same characters.
                buf[index] = (char) bytes[i + index];
            }

            writer.write(buf, 0, index);
            writer.newLine();
        }

        writer.flush();
        writer.close();

        return out.toString();
    }

    public static String toPEM(Certificate pemObject) throws IOException {
        return encodeAsPEM(pemObject);
    }

    public static String certificateRequestToPEM(PKCS10CertificationRequest certificationRequest) throws IOException {
        return encodeAsPEM(certificationRequest);
    }

    public static String toPEM(KeyPair keyPair) throws IOException {
        return encodeAsPEM(keyPair);
    }

    public static String toPEM(PrivateKey privateKey) throws IOException {
        return encodeAsPEM(privateKey);
    }

    /**
     * PEMWriter chooses the PEM type from the object's class; the finally block closes the writers
     * even when writeObject throws, and the text is read after the flush.
     */
    private static String encodeAsPEM(Object pemObject) throws IOException {
        final StringWriter stringWriter = new StringWriter();
        final PEMWriter pemWriter = new PEMWriter(stringWriter);

        try {
            pemWriter.writeObject(pemObject);
            pemWriter.flush();
        } finally {
            pemWriter.close();
            stringWriter.close();
        }
        return stringWriter.toString();
    }


}

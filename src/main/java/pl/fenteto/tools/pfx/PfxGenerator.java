/*
 * Builds a PKCS#12 (PFX) file from a PEM certificate and its PEM private key: one key entry whose
 * chain is the certificate, protected by the password. The caller checks the inputs first, as
 * PfxGeneratorView does.
 */
package pl.fenteto.tools.pfx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import pl.fenteto.tools.helper.PrivateKeyHelper;
import pl.fenteto.tools.utils.PemUtils;

public final class PfxGenerator {

    private static final String KEY_STORE_TYPE = "PKCS12";
    private static final String CERTIFICATE_TYPE = "X.509";
    private static final String KEY_ALIAS = "1";

    private PfxGenerator() {
    }

    public static byte[] generate(String certificatePem, String privateKeyPem, char[] password)
            throws GeneralSecurityException, IOException {
        byte[] encodedCertificate = PemUtils.parseCertificate(certificatePem).getEncoded();
        Certificate certificate = CertificateFactory.getInstance(CERTIFICATE_TYPE)
                .generateCertificate(new ByteArrayInputStream(encodedCertificate));

        KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
        keyStore.load(null, null);
        keyStore.setKeyEntry(KEY_ALIAS, new PrivateKeyHelper(privateKeyPem).getPrivateKey(), password,
                new Certificate[] {certificate});

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        keyStore.store(out, password);
        return out.toByteArray();
    }
}

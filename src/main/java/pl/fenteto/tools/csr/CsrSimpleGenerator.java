/*
 * Builds a certificate signing request whose subject carries only the common name, and exposes the
 * request and its private key as PEM text. The key pair and the signed request are created once in
 * the constructor, and the accessors just encode those stored results.
 */
package pl.fenteto.tools.csr;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.LinkedHashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.X509Name;

import pl.fenteto.tools.utils.PemUtils;

public class CsrSimpleGenerator implements CsrGenerator {

    private PKCS10CertificationRequestGenerator generator;

    public CsrSimpleGenerator(CsrData csrData) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        LinkedHashMap<ASN1ObjectIdentifier, String> userInfo = new LinkedHashMap<ASN1ObjectIdentifier, String>();
        // Without a common name the map stays empty and the request gets an empty subject. Key
        // algorithm, size and hash still come from CsrData.
        if (csrData.hasCommonName()) {
            userInfo.put(BCStyle.CN, csrData.getCommonName());
        }
        X509Name subjectName = new SubjectGenerator(userInfo).getX509Name();
        generator = new PKCS10CertificationRequestGenerator(subjectName);
        generator.generate(csrData.getKeyAlgorithm(), csrData.getKeySize(), csrData.getHashAlgorithm());
    }

    @Override
    public String generateCsr() throws IOException {
        return generator.csrToPem(generator.getCertificationRequest());
    }

    @Override
    public String generatePrivateKey() throws IOException {
        return PemUtils.toPEM(generator.getKeyPair().getPrivate());
    }

}

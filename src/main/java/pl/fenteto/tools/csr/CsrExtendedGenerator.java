/*
 * Builds a PKCS#10 certificate signing request whose subject holds each distinguished-name field
 * present in the CsrData, and exposes the request and its private key as PEM text. The constructor
 * does all the work: it gathers the fields into an ordered map, SubjectGenerator turns that map
 * into an X509Name, and PKCS10CertificationRequestGenerator creates the key pair and the signed
 * request in one step. The two accessors only encode stored results, so repeated calls return the
 * same request and key.
 */
package pl.fenteto.tools.csr;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.LinkedHashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

import pl.fenteto.tools.utils.PemUtils;

public class CsrExtendedGenerator implements CsrGenerator {

    private PKCS10CertificationRequestGenerator generator;

    public CsrExtendedGenerator(CsrData csrData) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // Insertion order fixes the subject's attribute order as CN, O, OU, C, L, E. Absent fields
        // are skipped, so a CsrData with none of them yields an empty subject.
        LinkedHashMap<ASN1ObjectIdentifier, String> userInfo = new LinkedHashMap<ASN1ObjectIdentifier, String>();
        if (csrData.hasCommonName()) {
            userInfo.put(X509Name.CN, csrData.getCommonName());
        }
        if (csrData.hasOrganization()) {
            userInfo.put(X509Name.O, csrData.getOrganization());
        }
        if (csrData.hasOrganizationalUnit()) {
            userInfo.put(X509Name.OU, csrData.getOrganizationUnit());
        }
        if (csrData.hasCountry()) {
            userInfo.put(X509Name.C, csrData.getCountry().getCode());
        }
        if (csrData.hasLocality()) {
            userInfo.put(X509Name.L, csrData.getLocality());
        }
        if (csrData.hasEmailAddress()) {
            userInfo.put(X509Name.E, csrData.getEmail());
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

/*
 * Creates keys, certificates and PEM texts with Bouncy Castle for the tests. keyPair makes keys;
 * sign and certificate turn a CSR, or a subject and public key, into a PEM certificate issued by a
 * new EC CA. encrypted and traditional write a private key in two PEM forms through one shared
 * writer.
 */
package pl.fenteto.tools;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import pl.fenteto.tools.utils.PemUtils;

/**
 * Test data made on the fly: certificates from a throw-away CA, and keys in the PEM forms that
 * other tools write.
 */
public final class TestCertificates {

    private TestCertificates() {
    }

    public static KeyPair keyPair(String algorithm, int size) throws Exception {
        // The provider is passed on each call rather than registered globally; size is the key
        // length in bits for RSA or the field size for EC.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, new BouncyCastleProvider());
        generator.initialize(size);
        return generator.generateKeyPair();
    }

    public static PKCS10CertificationRequest parseCsr(String csrPem) throws Exception {
        try (PEMParser parser = new PEMParser(new StringReader(csrPem))) {
            // The cast throws ClassCastException when the PEM holds anything other than a request,
            // for example a certificate.
            return (PKCS10CertificationRequest) parser.readObject();
        }
    }

    /**
     * Signs the request's subject and public key, as a CA does with a CSR.
     */
    public static String sign(String csrPem) throws Exception {
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(parseCsr(csrPem));
        return certificate(csr.getSubject(), csr.getPublicKey());
    }

    public static String certificate(X500Name subject, PublicKey publicKey) throws Exception {
        // Each call makes a fresh CA key, so two certificates share the issuer name "CN=Test CA"
        // and serial 1 but are signed by different keys, each valid from now for one day.
        KeyPair ca = keyPair("EC", 256);
        Instant now = Instant.now();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"),
                BigInteger.ONE, Date.from(now), Date.from(now.plus(1, ChronoUnit.DAYS)), subject, publicKey);
        return PemUtils.toPEM(new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(ca.getPrivate()))));
    }

    public static String encrypted(PrivateKey key) throws Exception {
        JceOpenSSLPKCS8EncryptorBuilder encryptor =
                new JceOpenSSLPKCS8EncryptorBuilder(JcaPKCS8Generator.AES_256_CBC).setPassword("secret".toCharArray());
        return pem(new JcaPKCS8Generator(key, encryptor.build()));
    }

    /**
     * The key as OpenSSL writes it by tradition: SEC1 ("EC PRIVATE KEY") for an EC key.
     */
    public static String traditional(PrivateKey key) throws Exception {
        return pem(key);
    }

    private static String pem(Object object) throws Exception {
        StringWriter out = new StringWriter();
        // Closing the writer in try-with-resources flushes its buffer into the StringWriter;
        // toString is only read after that.
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(object);
        }
        return out.toString();
    }
}

/*
 * Generates a key pair and a signed PKCS#10 certification request for a fixed subject, and keeps
 * both for later retrieval. generate maps the key and hash enums to provider algorithm names,
 * creates the key pair, then signs the request with it; getCertificationRequest, getKeyPair and
 * csrToPem read that stored state. Until generate runs, both getters return null, and each further
 * call replaces the stored key and request.
 */
package pl.fenteto.tools.csr;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.JCEECPublicKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.fenteto.tools.csr.constants.HashAlgorithmEnum;
import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;
import pl.fenteto.tools.csr.constants.SignatureAlgorithmEnum;
import pl.fenteto.tools.utils.PemUtils;

public class PKCS10CertificationRequestGenerator {

    private static final Logger LOG = LoggerFactory.getLogger(PKCS10CertificationRequestGenerator.class);
    private static final String RSA_KEY_ALGORITHM_ALIAS = "RSA";
    private static final String EC_KEY_ALGORITHM_ALIAS = "ECDSA";
    /**
     * Subject and optional extensions are fixed at construction and reused by every generate call.
     */
    private X509Name subjectName;
    private X509Extensions extensions;
    private CertificationRequest certificationRequest;
    private KeyPair keyPair;

    public PKCS10CertificationRequestGenerator(X509Name subjectName) {
        this(subjectName, null);
    }

    /**
     * A null subject is rejected here. Null extensions just mean the request carries no
     * attributes, which is the case whenever the one-argument constructor is used.
     */
    public PKCS10CertificationRequestGenerator(X509Name subjectName, X509Extensions extensions) {
        if (subjectName == null) {
            throw new IllegalArgumentException("subjectName is null");
        }
        this.subjectName = subjectName;
        this.extensions = extensions;
    }

    /**
     * For example, EC with SHA256 becomes key algorithm "ECDSA" and signature "SHA256WITHECDSA",
     * while RSA keeps its enum name "RSA". The signature name is resolved before the key pair is
     * created, so an unsupported pair throws IllegalArgumentException before any key generation.
     */
    public void generate(KeyAlgorithmEnum keyAlgorithm, int keySize, HashAlgorithmEnum hashAlgorithm) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        String keyAlgorithmName = keyAlgorithm == KeyAlgorithmEnum.EC ? EC_KEY_ALGORITHM_ALIAS : keyAlgorithm.toString();
        String signatureAlgorithm = getSignatureAlgorithm(keyAlgorithm, hashAlgorithm).toString();
        keyPair = generateKey(keyAlgorithmName, keySize);
        certificationRequest = generateCsr(keyPair, subjectName, extensions, signatureAlgorithm);
    }

    protected PKCS10CertificationRequest generateCsr(KeyPair pair, X509Name subjectName, X509Extensions extensions, String signatureAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        // Extensions are wrapped as a single PKCS#9 extensionRequest attribute inside a set. With
        // no extensions, the attribute set passed on stays null.
        DERSet derSet = null;
        if (extensions != null) {
            Attribute attribute = new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, new DERSet(extensions));
            derSet = new DERSet(attribute);
        }
        // Used only for logging. RSA key length is the modulus bit count, for example 2048 for a
        // 2048-bit key. EC length is the bit count of the curve order n. Other key types are not
        // logged.
        if (pair.getPublic() instanceof RSAPublicKey) {
            RSAPublicKey rsaPublicKey = (RSAPublicKey) pair.getPublic();
            LOG.info("Generating CSR for: '{}' with algorithm: '{}' and key length: '{}'", subjectName, rsaPublicKey.getAlgorithm(),
              rsaPublicKey.getModulus().bitLength());
        } else if (pair.getPublic() instanceof JCEECPublicKey) {
            JCEECPublicKey eccPublicKey = (JCEECPublicKey) pair.getPublic();
            LOG.info("Generating CSR for: '{}' with algorithm: '{}' and key length: '{}'", subjectName, eccPublicKey.getAlgorithm(),
              eccPublicKey.getParameters().getN().bitLength());
        }
        // Everything is ready to generate CSR now
        return new PKCS10CertificationRequest(signatureAlgorithm, subjectName, pair.getPublic(), derSet, pair.getPrivate());
    }

    protected KeyPair generateKey(String keyAlgorithm, int keyLength) throws NoSuchAlgorithmException {
        KeyPairGenerator keyGen = getKeyPairGenerator(keyAlgorithm, keyLength);
        return keyGen.generateKeyPair();
    }

    /**
     * For RSA the requested size is the modulus length. For EC the provider picks a curve of that
     * size, such as 256. Randomness comes from a SHA1PRNG SecureRandom.
     */
    private KeyPairGenerator getKeyPairGenerator(String keyAlgorithm, int keyLength) throws NoSuchAlgorithmException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(keyAlgorithm);
        kpg.initialize(keyLength, SecureRandom.getInstance("SHA1PRNG"));
        return kpg;
    }

    /**
     * Maps each RSA/EC and SHA1/SHA256 combination to its signature enum. Any other pair,
     * including a null argument, falls through to IllegalArgumentException.
     */
    private SignatureAlgorithmEnum getSignatureAlgorithm(KeyAlgorithmEnum keyAlgorithm, HashAlgorithmEnum hashAlgorithm) {
        if (KeyAlgorithmEnum.RSA == keyAlgorithm) {
            if (HashAlgorithmEnum.SHA1 == hashAlgorithm) {
                return SignatureAlgorithmEnum.SHA1WITHRSA;
            } else if (HashAlgorithmEnum.SHA256 == hashAlgorithm) {
                return SignatureAlgorithmEnum.SHA256WITHRSA;
            }
        } else if (KeyAlgorithmEnum.EC == keyAlgorithm) {
            if (HashAlgorithmEnum.SHA1 == hashAlgorithm) {
                return SignatureAlgorithmEnum.SHA1WITHECDSA;
            } else if (HashAlgorithmEnum.SHA256 == hashAlgorithm) {
                return SignatureAlgorithmEnum.SHA256WITHECDSA;
            }
        }
        throw new IllegalArgumentException("Nieznany algorytm podpisu dla algorytmu klucza " + keyAlgorithm + " i funkcji skrotu: " + hashAlgorithm);
    }

    /**
     * Encodes whatever request is passed, normally the one from getCertificationRequest, through
     * PemUtils.
     */
    protected String csrToPem(CertificationRequest certificationRequest) throws IOException {
        return PemUtils.toPEM(certificationRequest);
    }

    public CertificationRequest getCertificationRequest() {
        return certificationRequest;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }
}

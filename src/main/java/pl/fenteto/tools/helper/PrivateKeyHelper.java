/*
 * Parses a PEM private key into an RSA or EC key object and records whether its content reads as
 * an encrypted PKCS#8 key. The constructor strips the armor with CsrTrimmer, decodes the Base64
 * body, and parseKey tries RSA, then EC, then the encrypted form, storing any success in its
 * field. The queries and getPrivateKey only read those fields, so empty or unparsable input leaves
 * both keys null and isKeyValid false.
 */
package pl.fenteto.tools.helper;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.util.io.pem.PemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivateKeyHelper {

    private static final Logger LOG = LoggerFactory.getLogger(PrivateKeyHelper.class);
    private static final String EC_ALGORITHM_ALIAS = "ECDSA";
    private static final String RSA_ALGORITHM_ALIAS = "RSA";
    /**
     * Decoded DER bytes of the key body; null when the input was blank.
     */
    private final byte[] privateKeyData;
    private final String privateKeyPem;
    private RSAPrivateKey rsaPrivateKey;
    private ECPrivateKey ecPrivateKey;
    private boolean encrypted;

    public PrivateKeyHelper(String privateKeyInPem) {
        String trimmedKey = new CsrTrimmer(privateKeyInPem).getCsr();
        // Blank or armor-only input trims to null or an empty string and skips parsing entirely.
        if (!StringUtils.isEmpty(trimmedKey)) {
            this.privateKeyPem = privateKeyInPem;
            this.privateKeyData = Base64.decodeBase64(trimmedKey.getBytes(StandardCharsets.UTF_8));
            parseKey();
        } else {
            this.privateKeyPem = null;
            this.privateKeyData = null;
            LOG.info("Private key is empty");
        }
    }

    public boolean isKeyValid() {
        return isRsaKey() || isEcKey();
    }

    public boolean isRsaKey() {
        return getRsaPrivateKey() != null;
    }

    public boolean isEcKey() {
        return getEcPrivateKey() != null;
    }

    public RSAPrivateKey getRsaPrivateKey() {
        return rsaPrivateKey;
    }

    public ECPrivateKey getEcPrivateKey() {
        return ecPrivateKey;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Prefers the RSA key and returns null when neither key parsed.
     */
    public PrivateKey getPrivateKey() {
        return isRsaKey() ? getRsaPrivateKey() : ecPrivateKey;
    }

    /**
     * RSA as PKCS#8 is tried first. EC is attempted only when RSA fails, and the encrypted check
     * runs only in that branch, so encrypted stays false for any key read as RSA. Every failure is
     * logged at debug level and swallowed.
     */
    private void parseKey() {
        try {
            parseAsRsaPrivateKey();
        } catch (Exception rsaException) {
            LOG.debug("Failed to parse key", rsaException);
            try {
                parseAsEcPrivateKey();
            } catch (Exception exception) {
                LOG.debug("Failed to parse key", exception);
            }
            // The check reads the first PEM object from the original text rather than the decoded
            // bytes. If the content does not match, encrypted is false.
            try (PemReader pemReader = new PemReader(new StringReader(privateKeyPem))) {
                EncryptedPrivateKeyInfo.getInstance(pemReader.readPemObject().getContent());
                encrypted = true;
            } catch (Exception ex) {
                encrypted = false;
                LOG.debug("Failed to parse key", ex);
            }
        }
    }

    private void parseAsRsaPrivateKey() throws InvalidKeySpecException, NoSuchAlgorithmException {
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM_ALIAS);
        KeySpec keySpec = getKeySpecFromPkcs8();
        rsaPrivateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }

    /**
     * PKCS#8 and SEC1 EC keys both start with an INTEGER version, 0 and 1 respectively, and that
     * value selects the decoding path. Any other version leaves ecPrivateKey null without
     * throwing.
     */
    private void parseAsEcPrivateKey() throws InvalidKeySpecException, IOException, NoSuchAlgorithmException {
        ASN1Sequence sequence = ASN1Sequence.getInstance(privateKeyData);
        KeyFactory keyFactory = KeyFactory.getInstance(EC_ALGORITHM_ALIAS);
        if (isPkcs8Encoded(sequence)) {
            ecPrivateKey = (ECPrivateKey) keyFactory.generatePrivate(getKeySpecFromPkcs8());
        } else if (isSec1Encoded(sequence)) {
            ecPrivateKey = (ECPrivateKey) keyFactory.generatePrivate(getKeySpecFromSec1(sequence));
        }
    }

    private KeySpec getKeySpecFromPkcs8() {
        return new PKCS8EncodedKeySpec(privateKeyData);
    }

    // Wraps a SEC1 EC private key structure into a PKCS#8 PrivateKeyInfo
    private KeySpec getKeySpecFromSec1(ASN1Sequence sequence) throws IOException {
        ECPrivateKeyStructure keyStructure = new ECPrivateKeyStructure(sequence);
        // The curve parameters held in the SEC1 structure become the algorithm parameters, so the
        // key factory can read the key in its PKCS#8 form.
        AlgorithmIdentifier algorithmId = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, keyStructure.getParameters());
        PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo(algorithmId, keyStructure);
        return new PKCS8EncodedKeySpec(privateKeyInfo.getEncoded());
    }

    private boolean isPkcs8Encoded(ASN1Sequence sequence) {
        return BigInteger.ZERO.equals(getStructureEncodingVersion(sequence));
    }

    private boolean isSec1Encoded(ASN1Sequence sequence) {
        return BigInteger.ONE.equals(getStructureEncodingVersion(sequence));
    }

    /**
     * Expects the first element to be an INTEGER. A structure that starts otherwise throws
     * ClassCastException, which parseKey catches.
     */
    private BigInteger getStructureEncodingVersion(ASN1Sequence sequence) {
        ASN1Integer version = (ASN1Integer) sequence.getObjectAt(0);
        return version.getValue();
    }
}

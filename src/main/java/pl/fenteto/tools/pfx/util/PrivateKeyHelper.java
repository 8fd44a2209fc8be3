/*
 * Decodes a PEM or bare Base64 private key and works out whether it is RSA or EC. The constructor
 * strips tags and whitespace with CsrTrimmer, Base64-decodes the rest and tries RSA first, then
 * EC. The result is held in at most one of the two key fields, which the boolean checks and
 * getPrivateKey read. Data that fits neither type leaves both fields null, which isKeyValid
 * reports as false rather than throwing.
 */
package pl.fenteto.tools.pfx.util;

import java.io.IOException;
import java.math.BigInteger;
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
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivateKeyHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(PrivateKeyHelper.class);

    private static final String EC_ALGORITHM_ALIAS = "ECDSA";
    private static final String RSA_ALGORITHM_ALIAS = "RSA";

    private byte[] privateKeyData;
    private RSAPrivateKey rsaPrivateKey;
    private ECPrivateKey ecPrivateKey;

    public PrivateKeyHelper(String privateKeyInPem) {
        String trimmedKey = new CsrTrimmer(privateKeyInPem).getCsr();
        if (!StringUtils.isEmpty(trimmedKey)) {
            privateKeyData = Base64.decodeBase64(trimmedKey.getBytes());
            parseKey();
        } else {
            LOGGER.info("Private key is empty");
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

    public PrivateKey getPrivateKey() {
        if (isRsaKey()) {
            return getRsaPrivateKey();
        }
        // Reached when no RSA key was parsed, so this is the EC key or null.
        return ecPrivateKey;
    }


    /**
     * Any failure of the RSA attempt, including a failed cast, falls through to the EC attempt;
     * failures there are swallowed, so parseKey never throws.
     */
    private void parseKey() {
        try {
            parseAsRsaPrivateKey();
        } catch (Exception e1) {
            try {
                parseAsEcPrivateKey();
            } catch (Exception e2) {
                // ignore error ....
            }
        }
    }

    private void parseAsRsaPrivateKey() throws InvalidKeySpecException, NoSuchAlgorithmException {
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM_ALIAS);
        // Only PKCS#8 DER is accepted here, so a body of another encoding makes generatePrivate
        // fail and sends parsing on to EC.
        KeySpec keySpec = getKeySpecFromPkcs8();
        rsaPrivateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }

    private void parseAsEcPrivateKey() throws InvalidKeySpecException, IOException, NoSuchAlgorithmException {
        // The DER is read as a sequence so its first element, the version integer, can be checked:
        // 0 selects PKCS#8, 1 selects SEC1, and any other value leaves ecPrivateKey null.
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

    private KeySpec getKeySpecFromSec1(ASN1Sequence sequence) throws IOException {
        // Wraps the SEC1 structure in a PKCS#8 PrivateKeyInfo with the id-ecPublicKey algorithm
        // and the curve parameters taken from the key itself, so it can use the same
        // PKCS8EncodedKeySpec as PKCS#8 input.
        ECPrivateKeyStructure keyStructure = new ECPrivateKeyStructure(sequence);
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

    private BigInteger getStructureEncodingVersion(ASN1Sequence sequence) {
        // Casts without checking; a non-integer first element throws ClassCastException, which
        // parseKey swallows.
        ASN1Integer version = (ASN1Integer) sequence.getObjectAt(0);
        return version.getValue();
    }

}

/*
 * Signature names passed as strings to the PKCS#10 request builder.
 */
package pl.fenteto.tools.csr.constants;

public enum SignatureAlgorithmEnum {

    SHA1WITHRSA,
    SHA1WITHECDSA,
    SHA256WITHRSA,
    SHA256WITHECDSA;
}

/*
 * Hash choices that, paired with a key type, select the signature.
 */
package pl.fenteto.tools.csr.constants;

public enum HashAlgorithmEnum {

    SHA1,
    SHA256;
}

/*
 * Key types; EC is generated under the ECDSA alias, RSA by name.
 */
package pl.fenteto.tools.csr.constants;

public enum KeyAlgorithmEnum {

    RSA,
    EC;
}

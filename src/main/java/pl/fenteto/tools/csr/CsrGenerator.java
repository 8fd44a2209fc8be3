/*
 * Contract for producing a signing request and its private key as PEM.
 */
package pl.fenteto.tools.csr;

import java.io.IOException;

public interface CsrGenerator {

    String generateCsr() throws IOException;

    String generatePrivateKey() throws IOException;
}

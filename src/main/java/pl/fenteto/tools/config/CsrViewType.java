/*
 * Names the four CSR screens: the simple and full generators and their outputs.
 */
package pl.fenteto.tools.config;

public enum CsrViewType {
    SIMPLE_GENERATOR,
    SIMPLE_GENERATOR_OUTPUT,
    GENERATOR,
    GENERATOR_OUTPUT
}

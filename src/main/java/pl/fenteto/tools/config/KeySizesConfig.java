/*
 * Maps a key algorithm name to the key sizes offered for it, through KeyAlgorithmEnum: RSA gets
 * 2048, 3072 and 4096, EC gets 256 and 384, and any other constant gets an empty list.
 */
package pl.fenteto.tools.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;

/**
 * Configuration of available key sizes for specific key algorithms.
 */
public final class KeySizesConfig {

    public static final Integer KEY_SIZE_256 = 256;
    public static final Integer KEY_SIZE_384 = 384;
    public static final Integer KEY_SIZE_2048 = 2048;
    public static final Integer KEY_SIZE_3072 = 3072;
    public static final Integer KEY_SIZE_4096 = 4096;
    /**
     * Arrays.asList lists are fixed-size and are returned as is to every caller, so add throws,
     * and set would change the sizes shown everywhere.
     */
    public static final List<Integer> RSA_KEY_SIZES = Arrays.asList(KEY_SIZE_2048, KEY_SIZE_3072, KEY_SIZE_4096);
    public static final List<Integer> EC_KEY_SIZES = Arrays.asList(KEY_SIZE_256, KEY_SIZE_384);

    /**
     * This method returns proper key sizes value for given key algorithm.
     *
     * @param keyAlgorithm given key algorithm.
     * @return list of key sizes, empty for algorithms without configured sizes.
     */
    public static List<Integer> getKeySizes(final String keyAlgorithm) {
        // valueOf needs the exact constant name: "RSA" works, "rsa" throws
        // IllegalArgumentException, and null throws NullPointerException.
        final KeyAlgorithmEnum keyAlgorithmEnum = KeyAlgorithmEnum.valueOf(keyAlgorithm);
        switch (keyAlgorithmEnum) {
            case RSA:
                return RSA_KEY_SIZES;
            case EC:
                return EC_KEY_SIZES;
            default:
                // A new empty list is built per call for any other enum constant, so it is not
                // shared.
                return new ArrayList<>();
        }
    }

    private KeySizesConfig() {
    }
}

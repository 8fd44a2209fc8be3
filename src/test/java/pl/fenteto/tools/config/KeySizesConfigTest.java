package pl.fenteto.tools.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class KeySizesConfigTest {

    @Test
    void offersSizesPerAlgorithm() {
        assertThat(KeySizesConfig.getKeySizes("RSA")).containsExactly(2048, 3072, 4096);
        assertThat(KeySizesConfig.getKeySizes("EC")).containsExactly(256, 384);
    }

    @Test
    void refusesAnUnknownAlgorithmName() {
        assertThatThrownBy(() -> KeySizesConfig.getKeySizes("rsa")).isInstanceOf(IllegalArgumentException.class);
    }
}

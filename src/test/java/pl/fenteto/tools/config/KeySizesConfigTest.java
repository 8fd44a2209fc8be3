package pl.fenteto.tools.config;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class KeySizesConfigTest {

    @Test
    void refusesAnUnknownAlgorithmName() {
        assertThatThrownBy(() -> KeySizesConfig.getKeySizes("rsa")).isInstanceOf(IllegalArgumentException.class);
    }
}

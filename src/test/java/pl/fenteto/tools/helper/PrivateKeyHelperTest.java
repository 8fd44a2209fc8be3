package pl.fenteto.tools.helper;

import static org.assertj.core.api.Assertions.assertThat;

import java.security.KeyPair;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.fenteto.tools.TestCertificates;
import pl.fenteto.tools.utils.PemUtils;

class PrivateKeyHelperTest {

    @BeforeAll
    static void registerProvider() {
        Security.addProvider(new BouncyCastleProvider());
    }

    @Test
    void readsRsaPkcs8() throws Exception {
        KeyPair keyPair = TestCertificates.keyPair("RSA", 2048);
        PrivateKeyHelper helper = new PrivateKeyHelper(PemUtils.toPEM(keyPair.getPrivate()));

        assertThat(helper.isKeyValid()).isTrue();
        assertThat(helper.isRsaKey()).isTrue();
        assertThat(helper.getPrivateKey().getEncoded()).isEqualTo(keyPair.getPrivate().getEncoded());
    }

    @Test
    void readsEcKeysInPkcs8AndSec1() throws Exception {
        KeyPair keyPair = TestCertificates.keyPair("EC", 256);
        PrivateKeyHelper pkcs8 = new PrivateKeyHelper(PemUtils.toPEM(keyPair.getPrivate()));
        String sec1Pem = TestCertificates.traditional(keyPair.getPrivate());
        PrivateKeyHelper sec1 = new PrivateKeyHelper(sec1Pem);

        assertThat(sec1Pem).startsWith("-----BEGIN EC PRIVATE KEY-----");
        assertThat(pkcs8.isEcKey()).isTrue();
        assertThat(sec1.isEcKey()).isTrue();
        assertThat(sec1.getEcPrivateKey().getS()).isEqualTo(pkcs8.getEcPrivateKey().getS());
    }

    @Test
    void tellsAnEncryptedKeyFromTextThatIsNoKey() throws Exception {
        PrivateKeyHelper encrypted = new PrivateKeyHelper(
                TestCertificates.encrypted(TestCertificates.keyPair("RSA", 2048).getPrivate()));
        PrivateKeyHelper noKey = new PrivateKeyHelper("-----BEGIN PRIVATE KEY-----\nbm8ga2V5\n-----END PRIVATE KEY-----");
        PrivateKeyHelper blank = new PrivateKeyHelper("  ");

        assertThat(encrypted.isEncrypted()).isTrue();
        assertThat(encrypted.isKeyValid()).isFalse();
        assertThat(noKey.isKeyValid()).isFalse();
        assertThat(noKey.isEncrypted()).isFalse();
        assertThat(blank.isKeyValid()).isFalse();
        assertThat(blank.isEncrypted()).isFalse();
    }
}

package pl.fenteto.tools.pfx;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.fenteto.tools.TestCertificates;
import pl.fenteto.tools.csr.CsrData;
import pl.fenteto.tools.csr.CsrGenerator;
import pl.fenteto.tools.csr.CsrSimpleGenerator;
import pl.fenteto.tools.csr.constants.HashAlgorithmEnum;
import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;

class PfxGeneratorTest {

    private static final char[] PASSWORD = "secret".toCharArray();

    @BeforeAll
    static void registerProvider() {
        Security.addProvider(new BouncyCastleProvider());
    }

    @Test
    void buildsPkcs12FromTheProgramsKeyAndItsSignedCertificate() throws Exception {
        CsrData csrData = new CsrData();
        csrData.setCommonName("example.com");
        csrData.setKeyAlgorithm(KeyAlgorithmEnum.EC);
        csrData.setKeySize(256);
        csrData.setHashAlgorithm(HashAlgorithmEnum.SHA256);
        CsrGenerator csrGenerator = new CsrSimpleGenerator(csrData);
        String certificate = TestCertificates.sign(csrGenerator.generateCsr());

        byte[] pfx = PfxGenerator.generate(certificate, csrGenerator.generatePrivateKey(), PASSWORD);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(pfx), PASSWORD);
        String alias = keyStore.aliases().nextElement();
        X509Certificate stored = (X509Certificate) keyStore.getCertificateChain(alias)[0];
        assertThat(stored.getSubjectX500Principal().getName()).isEqualTo("CN=example.com");
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign((PrivateKey) keyStore.getKey(alias, PASSWORD));
        signature.update("data".getBytes(StandardCharsets.UTF_8));
        byte[] signed = signature.sign();
        signature.initVerify(stored.getPublicKey());
        signature.update("data".getBytes(StandardCharsets.UTF_8));
        assertThat(signature.verify(signed)).isTrue();

        KeyStore wrongPassword = KeyStore.getInstance("PKCS12");
        assertThatThrownBy(() -> wrongPassword.load(new ByteArrayInputStream(pfx), "other".toCharArray()))
                .isInstanceOf(IOException.class);
    }
}

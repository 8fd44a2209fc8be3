package pl.fenteto.tools.view.views;

import static org.assertj.core.api.Assertions.assertThat;
import static pl.fenteto.tools.AppFixture.fire;
import static pl.fenteto.tools.AppFixture.node;
import static pl.fenteto.tools.AppFixture.onFx;
import static pl.fenteto.tools.AppFixture.run;
import static pl.fenteto.tools.AppFixture.text;

import java.security.KeyPair;

import javafx.scene.control.TextArea;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.fenteto.tools.AppFixture;
import pl.fenteto.tools.TestCertificates;

class PfxGeneratorViewTest {

    private static final String FAILED = "input-failed-validation";

    private TextArea certificate;
    private TextArea privateKey;

    @BeforeEach
    void openPfxScreen() throws Exception {
        AppFixture.scene();
        fire("pfxGeneratorButton");
        fire("pfxGeneratorButtonClearInputs");
        certificate = node("pfxGeneratorInputCertificate");
        privateKey = node("pfxGeneratorInputPrivateKey");
    }

    private void fill(String certificateText, String privateKeyText) throws Exception {
        run(() -> {
            certificate.setText(certificateText);
            privateKey.setText(privateKeyText);
        });
        fire("pfxGeneratorButtonGeneratePfx");
    }

    @Test
    void refusesTextThatIsNoCertificateAndAnEncryptedKey() throws Exception {
        KeyPair keyPair = TestCertificates.keyPair("RSA", 2048);
        fill("not a certificate", TestCertificates.encrypted(keyPair.getPrivate()));

        assertThat(text("pfxGeneratorLabelErrorCertificate")).isEqualTo("To nie jest prawid\u0142owy certyfikat PEM");
        assertThat(text("pfxGeneratorLabelErrorPrivateKey"))
                .isEqualTo("Klucz prywatny jest zaszyfrowany: podaj go bez szyfrowania");
        assertThat(onFx(certificate::getStyleClass)).contains(FAILED);
        assertThat(onFx(privateKey::getStyleClass)).contains(FAILED);

        run(() -> certificate.appendText(" "));
        assertThat(onFx(certificate::getStyleClass)).doesNotContain(FAILED);
        assertThat(text("pfxGeneratorLabelErrorCertificate")).isEmpty();
        assertThat(text("pfxGeneratorLabelErrorPrivateKey")).isNotEmpty();
    }

    @Test
    void refusesAKeyThatIsNoKeyBesideAGoodCertificate() throws Exception {
        KeyPair keyPair = TestCertificates.keyPair("EC", 256);
        fill(TestCertificates.certificate(new X500Name("CN=example.com"), keyPair.getPublic()),
                "-----BEGIN PRIVATE KEY-----\nnot a key\n-----END PRIVATE KEY-----");

        assertThat(text("pfxGeneratorLabelErrorCertificate")).isEmpty();
        assertThat(text("pfxGeneratorLabelErrorPrivateKey")).isEqualTo("To nie jest prawid\u0142owy klucz prywatny PEM");
        assertThat(onFx(certificate::getStyleClass)).doesNotContain(FAILED);
        assertThat(onFx(privateKey::getStyleClass)).contains(FAILED);

        fire("pfxGeneratorButtonClearInputs");
        assertThat(AppFixture.inputText("pfxGeneratorInputPrivateKey")).isEmpty();
        assertThat(onFx(privateKey::getStyleClass)).doesNotContain(FAILED);
        assertThat(text("pfxGeneratorLabelErrorPrivateKey")).isEmpty();
    }
}

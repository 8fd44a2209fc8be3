/*
 * Drives the CSR generator form through AppFixture and checks the results. Tests fill the common
 * name, key algorithm and key size controls, press generate, and wait for the output before
 * asserting. The copied CSR is parsed with Bouncy Castle to check its subject and signature, and
 * the copied private key is checked to be EC. Other tests check the key sizes offered for each
 * algorithm and the two buttons that leave the output. A final test checks DialogUtil's alert
 * overlay on a bare StackPane.
 */
package pl.fenteto.tools.view.views.csr;

import static org.assertj.core.api.Assertions.assertThat;
import static pl.fenteto.tools.AppFixture.copied;
import static pl.fenteto.tools.AppFixture.fire;
import static pl.fenteto.tools.AppFixture.inputText;
import static pl.fenteto.tools.AppFixture.node;
import static pl.fenteto.tools.AppFixture.onFx;
import static pl.fenteto.tools.AppFixture.run;
import static pl.fenteto.tools.AppFixture.shownTexts;

import java.util.List;

import javafx.event.Event;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.jupiter.api.Test;

import pl.fenteto.tools.AppFixture;
import pl.fenteto.tools.TestCertificates;
import pl.fenteto.tools.helper.PrivateKeyHelper;
import pl.fenteto.tools.view.util.DialogUtil;

class CsrSimpleGeneratorViewTest {

    /**
     * Shared by the output tests. The wait at the end is needed because the CSR label may not
     * exist right after the button fires, so assertions could otherwise run against the form.
     */
    static void generate(String commonName, String algorithm, int size) throws Exception {
        AppFixture.showForm(true);
        TextField commonNameInput = node("csrGeneratorInputCommonName");
        ComboBox<String> algorithmInput = node("csrGeneratorInputKeyAlgorithm");
        ComboBox<Integer> sizeInput = node("csrGeneratorInputKeySize");
        run(() -> {
            commonNameInput.setText(commonName);
            algorithmInput.getSelectionModel().select(algorithm);
            // The size is boxed so that select(T) picks the matching item; a plain int would call
            // select(int) and treat 256 as an index.
            sizeInput.getSelectionModel().select(Integer.valueOf(size));
        });
        fire("csrGeneratorButtonGenerateCsr");
        AppFixture.waitUntil(() -> AppFixture.scene().lookup("#csrGeneratorLabelCsr") != null);
    }

    @Test
    void keyAlgorithmPickerSwitchesTheKeySizes() throws Exception {
        AppFixture.showForm(true);
        ComboBox<String> algorithmInput = node("csrGeneratorInputKeyAlgorithm");
        ComboBox<Integer> sizeInput = node("csrGeneratorInputKeySize");

        run(() -> algorithmInput.getSelectionModel().select("EC"));
        // The item list is copied inside onFx, so the assertion compares a snapshot rather than
        // the live list.
        assertThat(onFx(() -> List.copyOf(sizeInput.getItems()))).containsExactly(256, 384);
        // Choosing EC also preselects the first size, 256.
        assertThat(onFx(sizeInput::getValue)).isEqualTo(256);
        run(() -> algorithmInput.getSelectionModel().select("RSA"));
        assertThat(onFx(() -> List.copyOf(sizeInput.getItems()))).containsExactly(2048, 3072, 4096);
    }

    @Test
    void generatesKeyAndCsrForTheCommonName() throws Exception {
        generate("example.com", "EC", 256);

        // The output shows the common name and an algorithm-plus-size summary, for example "EC
        // 256".
        assertThat(shownTexts()).contains("example.com", "EC 256");
        PKCS10CertificationRequest csr = TestCertificates.parseCsr(copied("csrGeneratorButtonCopyCsr"));
        assertThat(csr.getSubject().toString()).isEqualTo("CN=example.com");
        // The signature is checked against the public key inside the CSR itself, so the CSR must
        // have been signed with the matching private key.
        assertThat(csr.isSignatureValid(new JcaContentVerifierProviderBuilder()
                .build(new JcaPKCS10CertificationRequest(csr).getPublicKey()))).isTrue();
        PrivateKeyHelper key = new PrivateKeyHelper(copied("csrGeneratorButtonCopyPrivateKey"));
        assertThat(key.isEcKey()).isTrue();
    }

    @Test
    void outputReturnsToTheFilledFormOrToAnEmptyOne() throws Exception {
        generate("example.net", "EC", 256);
        fire("csrGeneratorButtonCorrectData");
        assertThat(inputText("csrGeneratorInputCommonName")).isEqualTo("example.net");

        // The form is generated again because the previous step already left the output.
        generate("example.net", "EC", 256);
        fire("csrGeneratorButtonGenerateNewCsr");
        assertThat(inputText("csrGeneratorInputCommonName")).isEmpty();
    }

    @Test
    void saveConfirmationCoversTheScreenUntilOk() throws Exception {
        StackPane stackPane = new StackPane();
        run(() -> DialogUtil.showAlert(stackPane, "Header", "Content", "okId", "OK"));
        // The alert is expected as the pane's first child, wrapped in a Group.
        Node group = stackPane.getChildren().get(0);
        assertThat(group).isInstanceOf(Group.class);
        Node ok = group.lookup("#okId");
        // The click event is fired directly on the OK node, so the pane needs no scene.
        run(() -> Event.fireEvent(ok, AppFixture.click()));
        assertThat(stackPane.getChildren()).isEmpty();
    }
}

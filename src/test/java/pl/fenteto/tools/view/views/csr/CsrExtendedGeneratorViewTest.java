package pl.fenteto.tools.view.views.csr;

import static org.assertj.core.api.Assertions.assertThat;
import static pl.fenteto.tools.AppFixture.chosenCountry;
import static pl.fenteto.tools.AppFixture.copied;
import static pl.fenteto.tools.AppFixture.fire;
import static pl.fenteto.tools.AppFixture.inputText;
import static pl.fenteto.tools.AppFixture.node;
import static pl.fenteto.tools.AppFixture.onFx;
import static pl.fenteto.tools.AppFixture.pickLanguage;
import static pl.fenteto.tools.AppFixture.run;
import static pl.fenteto.tools.AppFixture.shownTexts;
import static pl.fenteto.tools.AppFixture.text;
import static pl.fenteto.tools.AppFixture.typeCountry;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import pl.fenteto.tools.AppFixture;
import pl.fenteto.tools.TestCertificates;
import pl.fenteto.tools.model.Country;
import pl.fenteto.tools.view.CustomSpinner;

class CsrExtendedGeneratorViewTest {

    private static final String FAILED = "input-failed-validation";

    static void type(String id, String value) throws Exception {
        TextField field = node(id);
        run(() -> field.setText(value));
    }

    @Test
    void generatesCsrWithTheWholeSubject() throws Exception {
        AppFixture.showForm(false);
        type("csrGeneratorInputCommonName", "example.org");
        type("csrGeneratorInputOrganization", "Example");
        type("csrGeneratorInputOrganizationUnit", "IT");
        type("csrGeneratorInputLocality", "Warszawa");
        type("csrGeneratorInputEmail", "jan@example.org");
        typeCountry("polska");
        ComboBox<Integer> size = node("csrGeneratorInputKeySize");
        ComboBox<String> algorithm = node("csrGeneratorInputKeyAlgorithm");
        run(() -> algorithm.getSelectionModel().select("EC"));
        run(() -> size.getSelectionModel().select(Integer.valueOf(384)));

        fire("csrGeneratorButtonGenerateCsr");
        AppFixture.waitUntil(() -> AppFixture.scene().lookup("#csrGeneratorLabelCsr") != null);

        assertThat(shownTexts()).contains("example.org", "E-mail: jan@example.org", "Organizacja: Example",
                "Jednostka organizacyjna: IT", "Kraj: PL", "Miejscowo\u015b\u0107: Warszawa", "EC 384");
        assertThat(TestCertificates.parseCsr(copied("csrGeneratorButtonCopyCsr")).getSubject().toString())
                .isEqualTo("CN=example.org,O=Example,OU=IT,C=PL,L=Warszawa,E=jan@example.org");
    }

    @Test
    void failedGenerationHidesTheSpinnerAndGivesTheButtonBack() throws Exception {
        AppFixture.showForm(false);
        type("csrGeneratorInputCommonName", "example.org");
        type("csrGeneratorInputOrganization", "#1 Pizza");
        Button generate = node("csrGeneratorButtonGenerateCsr");

        fire("csrGeneratorButtonGenerateCsr");
        AppFixture.waitUntil(() -> !generate.isDisabled() && !generate.getText().isEmpty());

        assertThat(onFx(generate::getText)).isEqualTo("Generuj CSR");
        assertThat(onFx(() -> generate.getParent().getChildrenUnmodifiable().stream()
                .filter(CustomSpinner.class::isInstance).allMatch(spinner -> !spinner.isVisible()))).isTrue();
        assertThat(onFx(() -> AppFixture.scene().lookup("#csrGeneratorLabelCsr"))).isNull();
    }

    @Test
    void countryPickerKeepsOnlyWholeCountryNames() throws Exception {
        AppFixture.showForm(false);

        typeCountry("Pols");
        assertThat(chosenCountry()).isNull();
        typeCountry("POLSKA");
        assertThat(chosenCountry().getCode()).isEqualTo("PL");
        typeCountry("Polsk");
        assertThat(chosenCountry()).isNull();
    }

    @Test
    void countryPickerKeepsEveryCountryPickedFromTheListInBothLanguages() throws Exception {
        AppFixture.showForm(false);
        ComboBox<Country> country = node("csrGeneratorInputCountry");
        TextField commonName = node("csrGeneratorInputCommonName");
        try {
            for (int language : new int[] {0, 1}) {
                pickLanguage(language);
                for (Country listed : onFx(() -> List.copyOf(country.getItems()))) {
                    run(() -> {
                        country.getEditor().requestFocus();
                        country.getSelectionModel().select(listed);
                        commonName.requestFocus();
                    });
                    assertThat(chosenCountry().getCode()).as(listed.getName()).isEqualTo(listed.getCode());
                    assertThat(onFx(() -> country.getEditor().getText())).isEqualTo(listed.getName());
                }
            }
        } finally {
            pickLanguage(0);
        }
    }

    @Test
    void formChecksMarkFieldsUntilEditedAndClearEmptiesTheForm() throws Exception {
        AppFixture.showForm(false);
        TextField commonName = node("csrGeneratorInputCommonName");
        TextField email = node("csrGeneratorInputEmail");
        type("csrGeneratorInputEmail", "jan@@example.org");
        typeCountry("Polska");

        fire("csrGeneratorButtonGenerateCsr");
        fire("csrGeneratorButtonGenerateCsr");

        assertThat(text("csrGeneratorLabelErrorCommonName")).isEqualTo("To pole jest wymagane");
        assertThat(text("csrGeneratorLabelErrorEmail")).isEqualTo("Nieprawid\u0142owy adres e-mail");
        assertThat(onFx(commonName::getStyleClass)).contains(FAILED);
        assertThat(onFx(email::getStyleClass)).contains(FAILED);
        assertThat(onFx(() -> AppFixture.scene().lookup("#csrGeneratorLabelCsr"))).isNull();

        type("csrGeneratorInputCommonName", "example.org");
        AppFixture.waitUntil(() -> !commonName.getStyleClass().contains(FAILED));
        assertThat(text("csrGeneratorLabelErrorCommonName")).isEmpty();
        assertThat(text("csrGeneratorLabelErrorEmail")).isNotEmpty();

        fire("csrGeneratorButtonClearInputs");
        AppFixture.waitUntil(() -> !email.getStyleClass().contains(FAILED));
        assertThat(inputText("csrGeneratorInputCommonName")).isEmpty();
        assertThat(inputText("csrGeneratorInputEmail")).isEmpty();
        assertThat(text("csrGeneratorLabelErrorEmail")).isEmpty();
        assertThat(chosenCountry()).isNull();
    }
}

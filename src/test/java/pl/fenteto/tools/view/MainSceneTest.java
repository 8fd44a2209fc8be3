package pl.fenteto.tools.view;

import static org.assertj.core.api.Assertions.assertThat;
import static pl.fenteto.tools.AppFixture.chosenCountry;
import static pl.fenteto.tools.AppFixture.fire;
import static pl.fenteto.tools.AppFixture.node;
import static pl.fenteto.tools.AppFixture.onFx;
import static pl.fenteto.tools.AppFixture.pickLanguage;
import static pl.fenteto.tools.AppFixture.text;
import static pl.fenteto.tools.AppFixture.typeCountry;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.Test;

import pl.fenteto.tools.AppFixture;
import pl.fenteto.tools.model.Country;

class MainSceneTest {

    static List<String> countryNames() throws Exception {
        ComboBox<Country> country = node("csrGeneratorInputCountry");
        return onFx(() -> country.getItems().stream().map(Country::getName).collect(Collectors.toList()));
    }

    @Test
    void languagePickerSwitchesEveryScreenAndCountriesKeepingTheChosenOne() throws Exception {
        AppFixture.showForm(false);
        typeCountry("Polska");
        try {
            pickLanguage(1);

            assertThat(text("csrSimpleGeneratorButton")).isEqualTo("Simple CSR");
            assertThat(text("csrGeneratorLabelCommonName")).isEqualTo("Common name (CN)");
            assertThat(text("tabPanelLabelVersion")).startsWith("Version: ");
            assertThat(chosenCountry().getName()).isEqualTo("Poland");
            assertThat(countryNames()).contains("Germany").doesNotContain("Niemcy");
            ComboBox<?> languages = node("tabPanelInputLanguage");
            assertThat(onFx(() -> languages.getValue().toString())).isEqualTo("English");
            fire("pfxGeneratorButton");
            assertThat(text("pfxGeneratorLabelCertificate")).isEqualTo("Certificate");
            fire("csrGeneratorButton");
        } finally {
            pickLanguage(0);
        }

        assertThat(text("csrSimpleGeneratorButton")).isEqualTo("Prosty CSR");
        assertThat(text("csrGeneratorLabelCommonName")).isEqualTo("Nazwa powszechna (CN)");
        assertThat(chosenCountry().getCode()).isEqualTo("PL");
        assertThat(chosenCountry().getName()).isEqualTo("Polska");
        List<String> names = countryNames();
        assertThat(names.indexOf("\u0141otwa")).isBetween(names.indexOf("Luksemburg"), names.indexOf("Madagaskar"));
    }
}

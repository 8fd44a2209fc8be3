/*
 * Starts the program through AppFixture, opens the simple CSR form and checks the first screen: a
 * shown window with a loaded icon, the one stylesheet present on the classpath, the Polish button
 * texts, the version label, Polski chosen in the language picker, and the build name from
 * BuildProperties.
 */
package pl.fenteto.tools;

import static org.assertj.core.api.Assertions.assertThat;
import static pl.fenteto.tools.AppFixture.onFx;
import static pl.fenteto.tools.AppFixture.text;

import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.springframework.boot.info.BuildProperties;

class AppTest {

    @Test
    void startShowsTheMainWindowInPolish() throws Exception {
        Scene scene = AppFixture.scene();
        AppFixture.showForm(true);
        Stage stage = (Stage) scene.getWindow();

        assertThat(onFx(stage::isShowing)).isTrue();
        // isError is false only when the icon image loaded, so a missing icon resource fails here.
        assertThat(onFx(() -> stage.getIcons().get(0).isError())).isFalse();
        assertThat(scene.getStylesheets()).containsExactly("css/style.css");
        assertThat(getClass().getClassLoader().getResource("css/style.css")).isNotNull();
        assertThat(text("csrSimpleGeneratorButton")).isEqualTo("Prosty CSR");
        assertThat(text("csrGeneratorButton")).isEqualTo("CSR");
        assertThat(text("pfxGeneratorButton")).isEqualTo("PFX");
        assertThat(text("tabPanelLabelVersion")).startsWith("Wersja: ");
        ComboBox<?> languages = AppFixture.node("tabPanelInputLanguage");
        assertThat(onFx(() -> languages.getValue().toString())).isEqualTo("Polski");
        assertThat(AppFixture.bean(BuildProperties.class).getName()).isEqualTo("Security");
    }
}

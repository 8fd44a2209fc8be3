/*
 * Builds the main window scene, a tab pane holding the CSR generator tab and a PFX generator tab,
 * with a bottom box for the language and version. The constructor creates the language combo box
 * and the version label. createTabPanelScene then assembles the layout for a given stage. Choosing
 * a language sets the locale in LocaleService first, and then asks the version label and both
 * generator views to refresh their text.
 */
package pl.fenteto.tools.view;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.springframework.beans.factory.annotation.Autowired;

import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.view.tab.CsrGeneratorTab;
import pl.fenteto.tools.view.views.PfxGeneratorView;

public class TabPanel {

  /**
   * Static, so every TabPanel shares one tab pane, and each createTabPanelScene call appends two
   * more tabs to it.
   */
  private static TabPane tabPane = new TabPane();
  private final CsrGeneratorTab csrGeneratorTab;
  private final PfxGeneratorView pfxGeneratorView;
  private final ComboBox<String> languageInput;
  private final Label versionLabel;
  private final LocaleService localeService;

  @Autowired
  public TabPanel(CsrGeneratorTab csrGeneratorTab, PfxGeneratorView pfxGeneratorView,
      LocaleService localeService) {
    this.csrGeneratorTab = csrGeneratorTab;
    this.pfxGeneratorView = pfxGeneratorView;
    this.localeService = localeService;
    languageInput = createLanguageInput();
    versionLabel = createVersionLabel();
  }

  public Scene createTabPanelScene(Stage stage) {
    BorderPane pane = new BorderPane();
    // The StackPane is both the scene root and the pane the PFX view receives, which lets that
    // view layer content over the whole window.
    StackPane stackPane = new StackPane(pane);
    Tab pfxTab = new Tab(localeService.getString("pfxGenerator.tab"), pfxGeneratorView.createBorderPane(stackPane, stage));
    pfxTab.setClosable(false);
    tabPane.getTabs().addAll(csrGeneratorTab.createTab(stage), pfxTab);
    pane.setCenter(tabPane);
    pane.setBottom(createBottomBox());
    return new Scene(stackPane, 950, 650);
  }

  private VBox createBottomBox() {
    updateVersionLabel();
    VBox box = new VBox(languageInput, versionLabel);
    box.setAlignment(Pos.BOTTOM_RIGHT);
    box.setPadding(new Insets(2.5, 5, 5, 5));
    return box;
  }

  private Label createVersionLabel() {
    final Label label = new Label();
    label.setId("tabPanelLabelVersion");
    return label;
  }

  private ComboBox<String> createLanguageInput() {
    ObservableList<String> options = FXCollections.observableArrayList(
        "pl",
        "en"
    );

    ComboBox<String> comboBox = new ComboBox<>(options);
    comboBox.setId("tabPanelInputLanguage");
    comboBox.setOnAction(event -> handleLanguageSelect());
    // Starts with "pl", the first option.
    comboBox.getSelectionModel().selectFirst();

    return comboBox;
  }

  private void handleLanguageSelect() {
    String locale = languageInput.getValue();
    // The value can be null when nothing is selected; in that case the locale is left unchanged.
    if (locale != null) {
      localeService.setLocale(locale);
      updateVersionLabel();
      csrGeneratorTab.handleLanguageSelect();
      pfxGeneratorView.handleLanguageSelect();
    }
  }

  private void updateVersionLabel() {
    // Reads Implementation-Version from the package manifest, and when none is found the label
    // shows "null" after the localized prefix.
    String version = getClass().getPackage().getImplementationVersion();
    String versionMessage = String.format("%s: %s", localeService.getString("tabPanel.label.version"), version);
    versionLabel.setText(versionMessage);
  }
}

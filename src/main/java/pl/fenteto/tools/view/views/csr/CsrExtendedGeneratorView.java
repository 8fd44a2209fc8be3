/*
 * Builds the extended CSR form, which adds organization, unit, country, locality and e-mail fields
 * to the common-name and key fields of CsrGeneratorView, and turns a valid form into a CSR and a
 * private key. The Generate button calls executeGenerate, which validates the form on the FX
 * thread and then runs a Task on a new thread. That task fills the shared csrData, csr and
 * privateKey fields, and its success handler passes them to the output view through mainScene.
 * createBorderPane must run first, because it supplies the stage and the scene for that step.
 */
package pl.fenteto.tools.view.views.csr;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.fenteto.tools.config.InterfaceConfig.CSRInterfaceConfig;
import pl.fenteto.tools.csr.CsrData;
import pl.fenteto.tools.csr.CsrExtendedGenerator;
import pl.fenteto.tools.csr.CsrGenerator;
import pl.fenteto.tools.csr.constants.HashAlgorithmEnum;
import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.model.Country;
import pl.fenteto.tools.model.CountryConverter;
import pl.fenteto.tools.model.ErrorLabel;
import pl.fenteto.tools.utils.IDNMapper;
import pl.fenteto.tools.validator.EmailValidator;
import pl.fenteto.tools.view.MainScene;
import pl.fenteto.tools.view.views.csr.output.CsrExtendedGeneratorOutputView;

@Component
public class CsrExtendedGeneratorView extends CsrGeneratorView {

  /**
   * Accepts only letters, including non-ASCII letters through \p{L}, and whitespace, with no
   * length limit. The editor text listener reverts any edit that does not match, so "Côte d" is
   * kept while "Pol4" is refused.
   */
  private static final String COUNTRY_INPUT_REGEX = "[a-zA-Z\\p{L}\\s]*";

  private final CsrExtendedGeneratorOutputView csrGeneratorOutputView;
  private final StackPane generateCsrButtonPane;

  private TextField organizationInput;
  private TextField organizationUnitInput;

  private ComboBox<Country> countryInput;
  private TextField localityInput;
  private TextField emailInput;

  private Label organizationLabel;
  private Label organizationUnitLabel;
  private Label countryLabel;
  private Label localityLabel;
  private Label emailLabel;

  private ErrorLabel emailErrorLabel;

  /**
   * Set by createBorderPane and used only by showSuccessWindow to switch to the output screen.
   */
  private MainScene mainScene;
  /**
   * csrData, csr and privateKey are written by the background task and read by the success
   * handler. executeGenerate nulls csr and privateKey before each run, so results from an earlier
   * run are discarded first.
   */
  private CsrData csrData;
  private String csr;
  private String privateKey;

  @Autowired
  public CsrExtendedGeneratorView(LocaleService localeService,
      CsrExtendedGeneratorOutputView csrExtendedGeneratorOutputView) {
    super(localeService);
    this.csrGeneratorOutputView = csrExtendedGeneratorOutputView;

    // Order matters: handleLanguageSelect reads the labels and inputs built just before it, and
    // failedValidationInputListeners attaches to commonNameInput, emailInput and their error
    // labels, so both calls must come after the create calls.
    createButtons();
    createInputs();
    createLabels();
    handleLanguageSelect();
    failedValidationInputListeners();
    this.generateCsrButtonPane = createGenerateCsrButtonPane();
  }

  @Override
  public final void handleLanguageSelect() {
    super.handleLanguageSelect();
    handleLanguageSelect(headerLabel, "csrGenerator.tab");
    handleLanguageSelect(organizationLabel, "csrGenerator.label.organization");
    handleLanguageSelect(organizationUnitLabel, "csrGenerator.label.organizationUnit");
    handleLanguageSelect(countryLabel, "csrGenerator.label.country");
    handleLanguageSelect(localityLabel, "csrGenerator.label.locality");
    handleLanguageSelect(emailLabel, "csrGenerator.label.email");
    handleLanguageSelect(organizationInput, "csrGenerator.label.organization.promptText");
    handleLanguageSelect(organizationUnitInput, "csrGenerator.label.organizationUnit.promptText");
    handleLanguageSelect(countryInput, "csrGenerator.label.country.promptText");
    handleLanguageSelect(localityInput, "csrGenerator.label.locality.promptText");
    handleLanguageSelect(emailInput, "csrGenerator.label.email.promptText");
    // The error label's stored message is a locale key (validateInputs stores
    // "csrGenerator.error.invalidEmail"), so an e-mail error that is showing is retranslated
    // instead of being left in the old language.
    handleLanguageSelect(emailErrorLabel, emailErrorLabel.getErrorMessage());

    // Reload the country names in the current language and keep the selection by code
    Country selectedCountry = countryInput.getSelectionModel().getSelectedItem();
    List<Country> localizedCountries = Country.getSortedCountriesList(localeService);
    // Clearing the items also drops the selection, which is why the selected country was saved
    // first.
    countryInput.getItems().clear();
    countryInput.getItems().addAll(localizedCountries);

    if (selectedCountry == null) {
      return;
    }

    // Countries are matched by code rather than by name because the names change with the locale;
    // if the saved code is not in the new list, the selection is cleared.
    Optional<Country> newSelectedCountry = localizedCountries.stream()
        .filter(c -> selectedCountry.getCode().equals(c.getCode()))
        .findAny();

    if (newSelectedCountry.isPresent()) {
      countryInput.getSelectionModel()
          .select(newSelectedCountry.get());
    } else {
      countryInput.getSelectionModel()
          .clearSelection();
    }
  }

  @Override
  protected final void createButtons() {
    super.createButtons();
    // Assigned after super.createButtons(), so this button and its executeGenerate action are what
    // the field holds once construction is done.
    generateButton = createGenerateCsrButton();
    generateButton.setOnAction(event -> executeGenerate());
  }

  @Override
  public void clearInputs() {
    commonNameInput.setText(EMPTY_FIELD);
    organizationInput.setText(EMPTY_FIELD);
    organizationUnitInput.setText(EMPTY_FIELD);
    localityInput.setText(EMPTY_FIELD);
    emailInput.setText(EMPTY_FIELD);
    countryInput.getSelectionModel().clearSelection();
    keyAlgorithmInput.getSelectionModel().selectFirst();
    keySizeInput.getSelectionModel().selectFirst();

    // Queued with runLater, like the removals in failedValidationInputListeners. This drops the
    // red marker even when setting empty text produced no change event, for example on a field
    // that was already empty.
    Platform.runLater(() -> {
      commonNameInput.getStyleClass().removeAll("input-failed-validation");
      emailInput.getStyleClass().removeAll("input-failed-validation");
    });
  }

  public BorderPane createBorderPane(Stage stage, MainScene mainScene) {
    // Stores the stage and scene that showSuccessWindow needs later, so this must run before any
    // generation can succeed.
    this.stage = stage;
    this.mainScene = mainScene;
    setUpGridPane(Pos.CENTER);
    addNodes();

    return createScrollableBorderPane();
  }

  @Override
  protected final void createInputs() {
    super.createInputs();
    organizationInput = createTextFieldWithValidation(
        "csrGeneratorInputOrganization", 64);
    organizationUnitInput = createTextFieldWithValidation(
        "csrGeneratorInputOrganizationUnit", 64);
    localityInput = createTextFieldWithValidation(
        "csrGeneratorInputLocality", 128);
    emailInput = createTextFieldWithValidation("csrGeneratorInputEmail", 255);

    countryInput = createCountryInput();
  }

  @Override
  protected final void createLabels() {
    super.createLabels();
    headerLabel = createHeaderLabel("csrGenerator.tab");

    organizationLabel = createInputLabel(
        "csrGenerator.label.organization", "csrGeneratorLabelOrganization");
    organizationUnitLabel = createInputLabel(
        "csrGenerator.label.organizationUnit", "csrGeneratorLabelOrganizationUnit");
    countryLabel = createInputLabel(
        "csrGenerator.label.country", "csrGeneratorLabelCountry");
    localityLabel = createInputLabel(
        "csrGenerator.label.locality", "csrGeneratorLabelLocality");
    emailLabel = createInputLabel(
        "csrGenerator.label.email", "csrGeneratorLabelEmail");

    emailErrorLabel = createErrorLabel(EMPTY_FIELD, "csrGeneratorLabelErrorEmail",
        "csr-error-label");
  }

  @Override
  protected void clearErrorLabels() {
    super.clearErrorLabels();
    emailErrorLabel.setErrorMessage(EMPTY_FIELD);
    emailErrorLabel.getLabel().setText(EMPTY_FIELD);
  }

  @Override
  protected void disableInputs(boolean disable) {
    super.disableInputs(disable);
    organizationInput.setDisable(disable);
    organizationUnitInput.setDisable(disable);
    localityInput.setDisable(disable);
    emailInput.setDisable(disable);
    countryInput.setDisable(disable);
  }

  @Override
  protected boolean validateInputs() {
    // A true result means at least one error, which is how executeGenerate reads it. The
    // superclass checks are kept, and the e-mail check can only add an error.
    boolean hasErrors = super.validateInputs();
    String email = emailInput.getText();

    // A blank e-mail is optional and skips the check. A non-blank one must pass
    // EmailValidator.validateIdnEmail; on failure the key is stored so that a language switch can
    // retranslate the message.
    if (StringUtils.isNotBlank(email) && !EmailValidator.validateIdnEmail(email)) {
      emailErrorLabel.setErrorMessage("csrGenerator.error.invalidEmail");
      emailErrorLabel.setLabelText(localeService.getString(emailErrorLabel.getErrorMessage()));
      hasErrors = true;
      emailInput.getStyleClass().add("input-failed-validation");
    }
    return hasErrors;
  }

  @Override
  protected final void failedValidationInputListeners() {
    // For the common name and the e-mail, editing a field marked as failed removes the marker and
    // clears its error label and stored key, so the error disappears as soon as the user starts
    // correcting it.
    List<Field> fields = new ArrayList<>();
    fields.add(new Field(commonNameInput, commonNameErrorLabel));
    fields.add(new Field(emailInput, emailErrorLabel));

    for (Field field : fields) {
      field.input.textProperty().addListener((observable, oldValue, newValue) -> {
        // Both conditions are needed: an unchanged value is ignored, and fields that never failed
        // are left alone.
        if (!Objects.equals(newValue, oldValue)
            && field.input.getStyleClass().contains("input-failed-validation")) {
          Platform.runLater(() -> field.input.getStyleClass().removeAll("input-failed-validation"));
          field.errorLabel.getLabel().setText(EMPTY_FIELD);
          field.errorLabel.setErrorMessage(EMPTY_FIELD);
        }
      });
    }
  }

  private void addNodes() {
    int colspan = 2;

    GridPane.setHalignment(clearButton, HPos.RIGHT);
    GridPane.setHalignment(generateCsrButtonPane, HPos.CENTER);
    // Binding both key combos' preferred width to the grid width lets them grow with the window in
    // their side-by-side cells on row 20.
    keyAlgorithmInput.prefWidthProperty().bind(grid.widthProperty());
    keySizeInput.prefWidthProperty().bind(grid.widthProperty());

    // Two columns: most rows span both (colspan 2), while the header and clear button, and the key
    // algorithm and key size, share rows side by side.
    grid.add(headerLabel,                        0, 0, 1, 1);
    grid.add(clearButton,                        1, 0, 1, 1);
    grid.add(commonNameLabel,                    0, 1, colspan, 1);
    grid.add(commonNameInput,                    0, 2, colspan, 1);
    grid.add(commonNameErrorLabel.getLabel(),    0, 3, colspan, 1);
    grid.add(organizationLabel,                  0, 4, 1, 1);
    grid.add(organizationInput,                  0, 5, colspan, 1);
    // Empty labels in rows 6, 9, 12 and 15 fill the slot that error labels take after the
    // common-name and e-mail inputs (rows 3 and 18), so each field group occupies three rows; row
    // 21 is left empty before the button pane.
    grid.add(new Label(),                        0, 6, colspan, 1);
    grid.add(organizationUnitLabel,              0, 7, colspan, 1);
    grid.add(organizationUnitInput,              0, 8, colspan, 1);
    grid.add(new Label(),                        0, 9, colspan, 1);
    grid.add(countryLabel,                       0, 10, 1, 1);
    grid.add(countryInput,                       0, 11, colspan, 1);
    grid.add(new Label(),                        0, 12, colspan, 1);
    grid.add(localityLabel,                      0, 13, 1, 1);
    grid.add(localityInput,                      0, 14, colspan, 1);
    grid.add(new Label(),                        0, 15, colspan, 1);
    grid.add(emailLabel,                         0, 16, 1, 1);
    grid.add(emailInput,                         0, 17, colspan, 1);
    grid.add(emailErrorLabel.getLabel(),         0, 18, colspan, 1);
    grid.add(keyAlgorithmLabel,                  0, 19, 1, 1);
    grid.add(keyAlgorithmInput,                  0, 20, 1, 1);
    grid.add(keySizeLabel,                       1, 19, 1, 1);
    grid.add(keySizeInput,                       1, 20, 1, 1);
    grid.add(generateCsrButtonPane,              0, 22, colspan, 1);
  }

  /**
   * Builds an editable, type-to-search country picker. Typed text is filtered by
   * COUNTRY_INPUT_REGEX and scrolls the popup to the first matching name, and leaving the editor
   * either commits the match or clears it.
   */
  private ComboBox<Country> createCountryInput() {
    ObservableList<Country> options = FXCollections
        .observableArrayList(Country.getSortedCountriesList(localeService));

    ComboBox<Country> comboBox = new ComboBox<>(options);
    comboBox.setId("csrGeneratorInputCountry");
    comboBox.setPrefWidth(CSRInterfaceConfig.MAIN_WIDTH);
    comboBox.getStyleClass().add("country-combo-box");
    // Editable so the user can type; the StringConverter set here maps between the editor text and
    // Country items.
    comboBox.setEditable(true);
    comboBox.setConverter(new CountryConverter(options));

    // The button cell shows the country in the normal input text color and switches to grey when
    // it is empty or holds no item.
    comboBox.setButtonCell(new ListCell<Country>() {
      @Override
      protected void updateItem(Country item, boolean empty) {
        super.updateItem(item, empty);

        if (!empty && item != null) {
          setStyle("-fx-text-fill: -fx-text-inner-color");
          setText(item.toString());
        } else {
          setStyle("-fx-text-fill: #A7A5A6");
        }
      }
    });

    // The skin is created here rather than by the control, so its popup list can be reached now to
    // stop SPACE key presses from reaching it. The listeners below cast getSkin() to
    // ComboBoxListViewSkin and depend on this skin.
    ComboBoxListViewSkin<Country> skinForEvent = new ComboBoxListViewSkin<>(comboBox);
    skinForEvent.getPopupContent().addEventFilter(KeyEvent.KEY_PRESSED, e -> {
      if (e.getCode() == KeyCode.SPACE) {
        e.consume();
      }
    });

    comboBox.setSkin(skinForEvent);
    // Focusing the editor opens the popup. Losing focus either rewrites the text to the chosen
    // country's name or wipes both the text and the selection, so after focus leaves, the editor
    // holds only the selected country's name or nothing.
    comboBox.getEditor().focusedProperty().addListener((observable, oldValue, newValue) -> {
      if (Boolean.TRUE.equals(newValue)) {
        comboBox.show();
      } else {
        Country selectedCountry = getChosenCountry();

        // Example: with a country named "Poland" selected and the editor holding "poland", the
        // case-insensitive match keeps the selection and rewrites the text as "Poland". With
        // "Pola" in the editor, the selection and text are cleared and the list scrolls back to
        // the top.
        if (Objects.isNull(selectedCountry)
            || Objects.isNull(selectedCountry.getName())
            || !selectedCountry.getName().equalsIgnoreCase(comboBox.getEditor().getText())) {
          ComboBoxListViewSkin<?> skin = (ComboBoxListViewSkin<?>) countryInput.getSkin();
          ListView<?> listView = (ListView<?>) skin.getPopupContent();
          listView.scrollTo(0);
          countryInput.getSelectionModel().clearSelection();
          countryInput.getEditor().setText("");
        } else {
          countryInput.getEditor().setText(selectedCountry.getName());
        }

        comboBox.hide();
      }
    });

    comboBox.getEditor().textProperty().addListener((observable, oldValue, newValue) -> {
      if (StringUtils.isBlank(newValue)) {

        // Blanking while a country is selected is undone unless the old text was a single
        // character. Clearing a selected "Chile" in one step restores "Chile", while backspacing a
        // lone "C" leaves the field empty; with nothing selected, blank text always stays.
        if (oldValue.length() != 1 && comboBox.getSelectionModel().getSelectedItem() != null) {
          comboBox.getEditor().setText(oldValue);
        }
        return;

      } else if (!newValue.matches(COUNTRY_INPUT_REGEX)) {
        // Restoring the old text fires this listener again with a value that matches the pattern,
        // so the revert settles after one pass; for example, typing "Pol4" returns the editor to
        // "Pol".
        comboBox.getEditor().setText(oldValue);
        return;
      }

      // Scroll the popup to the first country starting with the typed text
      ObservableList<Country> list = comboBox.getItems();
      ComboBoxListViewSkin<?> skin = (ComboBoxListViewSkin<?>) comboBox.getSkin();
      ListView<?> listView = (ListView<?>) skin.getPopupContent();

      // Case-insensitive prefix search in list order: typing "po" scrolls to and focuses the first
      // name starting with "po". Only the popup position and focus change, not the selection, and
      // with no match the list returns to the top.
      for (int i = 0; i < list.size(); i++) {
        String countryName = list.get(i).getName().toLowerCase();

        if (countryName.startsWith(newValue.toLowerCase())) {
          listView.scrollTo(i);
          listView.getFocusModel().focus(i);
          return;
        }
      }

      listView.scrollTo(0);
    });

    return comboBox;
  }

  /**
   * The inputs stay disabled while the task runs and are re-enabled by its success or failure
   * handler; if validation fails, they are re-enabled at once.
   */
  private void executeGenerate() {
    disableInputs(true);
    clearErrorLabels();
    csr = null;
    privateKey = null;

    if (validateInputs()) {
      disableInputs(false);
      return;
    }

    Task<Void> task = createGenerateTask();

    // A separate thread keeps key generation off the FX thread so the window stays responsive,
    // while the Task's success and failure handlers run back on the FX thread.
    Thread thread = new Thread(task);
    thread.start();
  }

  private Task<Void> createGenerateTask() {
    Task<Void> task = new Task<Void>() {
      @Override
      protected Void call()
          throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException,
          SignatureException, IOException {
        // The button text is blanked while the spinner shows; the success and failure handlers
        // restore the localized label.
        Platform.runLater(() -> spinner.showSpinner(true));
        Platform.runLater(() -> generateButton.setText(""));
        // Stored in the field rather than a local variable because the success handler passes it
        // to showSuccessWindow.
        csrData = buildCsrData();

        CsrGenerator csrGenerator = new CsrExtendedGenerator(csrData);

        csr = csrGenerator.generateCsr();
        privateKey = csrGenerator.generatePrivateKey();
        return null;
      }
    };

    // Runs on the FX thread after call returns, so csr and privateKey are already set when the
    // output view receives them.
    task.setOnSucceeded(event -> {
      disableInputs(false);
      spinner.showSpinner(false);
      Platform.runLater(() -> handleLanguageSelect(generateButton, "csrGenerator.action.generateCsr"));
      showSuccessWindow(csrData);
    });

    // On failure, the inputs are re-enabled so the form can be edited and submitted again, and
    // the spinner gives way to the button label.
    task.setOnFailed(event -> {
      disableInputs(false);
      spinner.showSpinner(false);
      Platform.runLater(() -> handleLanguageSelect(generateButton, "csrGenerator.action.generateCsr"));
    });

    return task;
  }

  private void showSuccessWindow(CsrData csrData) {
    // The output view receives the strings before mainScene switches to it.
    csrGeneratorOutputView.setUpData(csr, privateKey, csrData);
    mainScene.showExtendedOutputView(stage);
  }

  /**
   * Returns the entry in the current item list whose name equals the selected item's name,
   * ignoring case. It returns null when nothing is selected, when the selection has no name, or
   * when no entry matches, and both the focus listener and buildCsrData rely on that null.
   */
  private Country getChosenCountry() {
    Country selectedCountry = countryInput.getSelectionModel().getSelectedItem();
    if (selectedCountry == null || selectedCountry.getName() == null) {
      return null;
    }
    ObservableList<Country> list = countryInput.getItems();

    return list.stream()
        .filter(country -> country.getName().equalsIgnoreCase(selectedCountry.getName()))
        .findFirst()
        .orElse(null);
  }

  private CsrData buildCsrData() {
    CsrData newCsrData = new CsrData();
    newCsrData.setCommonName(commonNameInput.getText());
    // The e-mail passes through IDNMapper.mapToPunycode before it is stored; the other text fields
    // are stored exactly as typed.
    newCsrData.setEmail(IDNMapper.mapToPunycode(emailInput.getText()));
    newCsrData.setOrganization(organizationInput.getText());
    newCsrData.setOrganizationUnit(organizationUnitInput.getText());
    newCsrData.setLocality(localityInput.getText());
    newCsrData.setCountry(getChosenCountry());
    // valueOf throws IllegalArgumentException for a name that is not a KeyAlgorithmEnum constant,
    // which fails the task and runs its failure handler.
    newCsrData.setKeyAlgorithm(KeyAlgorithmEnum.valueOf(keyAlgorithmInput.getSelectionModel().getSelectedItem()));
    newCsrData.setKeySize(keySizeInput.getSelectionModel().getSelectedItem());
    // The hash algorithm is always SHA-256, whichever key algorithm or size is chosen.
    newCsrData.setHashAlgorithm(HashAlgorithmEnum.SHA256);

    return newCsrData;
  }
}

/*
 * Builds a JavaFX tab holding a form for CSR subject fields, key algorithm and key size, and turns
 * a valid form into a generated CSR and private key. The constructor creates every control eagerly
 * with text from the locale service. createTab(Stage) then lays them out in the grid and prebuilds
 * the output scene, so it must run before any generation succeeds. The generate button validates
 * on the FX thread, then runs a background Task that fills CsrData and calls CsrExtendedGenerator.
 * The results are stored in the csr and privateKey fields and shown in a modal window.
 * handleLanguageSelect re-reads every localized string and rebuilds the country list.
 */
package pl.fenteto.tools.view.tab;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.fenteto.tools.config.CountriesConfig;
import pl.fenteto.tools.config.KeySizesConfig;
import pl.fenteto.tools.config.StyleNames;
import pl.fenteto.tools.csr.CsrData;
import pl.fenteto.tools.csr.CsrExtendedGenerator;
import pl.fenteto.tools.csr.CsrGenerator;
import pl.fenteto.tools.csr.constants.HashAlgorithmEnum;
import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.model.Country;
import pl.fenteto.tools.validator.EmailValidator;
import pl.fenteto.tools.view.CsrGeneratorOutputView;

public class CsrGeneratorTab {
    private static final Logger LOGGER = LoggerFactory.getLogger(CsrGeneratorTab.class);
    /**
     * Grid column indexes for each form row: label, input, then the red error text. setUpGridPane
     * sets widths only for the first two columns.
     */
    private static final int COLUMN_LABEL_INDEX = 0;
    private static final int COLUMN_INPUT_INDEX = 1;
    private static final int COLUMN_ERROR_INDEX = 2;

    private final LocaleService localeService;

    private final CsrGeneratorOutputView csrGeneratorOutputView;

    private final Tab tab;
    private final GridPane grid;
    private final Button generateCsrButton;
    private final Button clearInputsButton;
    private final TextField commonNameInput;
    private final TextField organizationInput;
    private final TextField organizationUnitInput;
    private final TextField localityInput;
    private final TextField emailInput;
    private final ComboBox<Country> countryInput;
    private final ComboBox<String> keyAlgorithmInput;
    private final ComboBox<Integer> keySizeInput;

    private final Label commonNameLabel;
    private final Label organizationLabel;
    private final Label organizationUnitLabel;
    private final Label localityLabel;
    private final Label emailLabel;
    private final Label countryLabel;
    private final Label keyAlgorithmLabel;
    private final Label keySizeLabel;

    private final Label commonNameErrorLabel;
    private final Label organizationErrorLabel;
    private final Label organizationUnitErrorLabel;
    private final Label localityErrorLabel;
    private final Label emailErrorLabel;

    private final ImageView logo;
    private final ProgressIndicator progressIndicator;

    /**
     * Built once in createGridPane and reused by every success window; it stays null until
     * createTab(Stage) has run.
     */
    private Scene outputScene;

    /**
     * Written by the background task thread inside call() and read on the FX thread in
     * showSuccessWindow after success; both are reset to null at the start of each generation.
     */
    private String csr;
    private String privateKey;

    @Autowired
    public CsrGeneratorTab(LocaleService localeService,
                           CsrGeneratorOutputView csrGeneratorOutputView) {
        this.localeService = localeService;
        this.csrGeneratorOutputView = csrGeneratorOutputView;

        this.tab = createTab();
        this.grid = new GridPane();
        this.generateCsrButton = createGenerateCsrButton();
        this.clearInputsButton = createClearInputsButton();
        this.commonNameInput = createTextField("csrGeneratorInputCommonName");
        this.organizationInput = createTextField("csrGeneratorInputOrganization");
        this.organizationUnitInput = createTextField("csrGeneratorInputOrganizationUnit");
        this.localityInput = createTextField("csrGeneratorInputLocality");
        this.emailInput = createTextField("csrGeneratorInputEmail");
        this.countryInput = createCountryInput();
        this.keyAlgorithmInput = createKeyAlgorithmInput();
        this.keySizeInput = createKeySizeInput();

        // The first argument is a locale key whose text is looked up now; handleLanguageSelect
        // looks up the same keys again when the language changes.
        this.commonNameLabel = createLabel("csrGenerator.label.commonName", "csrGeneratorLabelCommonName");
        this.organizationLabel = createLabel("csrGenerator.label.organization", "csrGeneratorLabelOrganization");
        this.organizationUnitLabel = createLabel("csrGenerator.label.organizationUnit", "csrGeneratorLabelOrganizationUnit");
        this.localityLabel = createLabel("csrGenerator.label.locality", "csrGeneratorLabelLocality");
        this.emailLabel = createLabel("csrGenerator.label.email", "csrGeneratorLabelEmail");
        this.countryLabel = createLabel("csrGenerator.label.country", "csrGeneratorLabelCountry");
        this.keyAlgorithmLabel = createLabel("csrGenerator.label.keyAlgorithm", "csrGeneratorLabelKeyAlgorithm");
        this.keySizeLabel = createLabel("csrGenerator.label.keySize", "csrGeneratorLabelKeySize");

        // Error labels get real text only from validateInputs and are blanked again by
        // clearErrorLabels.
        this.commonNameErrorLabel = createErrorLabel(null,
                "csrGeneratorLabelErrorCommonName");
        this.organizationErrorLabel = createErrorLabel(null,
                "csrGeneratorLabelErrorOrganization");
        this.organizationUnitErrorLabel = createErrorLabel(null,
                "csrGeneratorLabelErrorOrganizationUnit");
        this.localityErrorLabel = createErrorLabel(null,
                "csrGeneratorLabelErrorLocality");
        this.emailErrorLabel = createErrorLabel(null,
                "csrGeneratorLabelErrorEmail");


        this.logo = createLogo();
        this.progressIndicator = createProgressIndicator();
    }

    /**
     * Fills the Tab created in the constructor with the laid-out form and returns that same
     * instance. Each call adds every node to the shared grid and builds a new output scene.
     */
    public Tab createTab(Stage stage) {
        BorderPane borderPane = createGridPane();

        tab.setContent(borderPane);

        return tab;
    }

    /**
     * Each control is re-localized in place instead of being rebuilt, so layout and entered text
     * survive a language switch.
     */
    public void handleLanguageSelect() {
        tab.setText(localeService.getString("csrGenerator.tab"));

        commonNameLabel.setText(localeService.getString("csrGenerator.label.commonName"));
        organizationLabel.setText(localeService.getString("csrGenerator.label.organization"));
        organizationUnitLabel.setText(localeService.getString("csrGenerator.label.organizationUnit"));
        localityLabel.setText(localeService.getString("csrGenerator.label.locality"));
        emailLabel.setText(localeService.getString("csrGenerator.label.email"));
        countryLabel.setText(localeService.getString("csrGenerator.label.country"));
        keyAlgorithmLabel.setText(localeService.getString("csrGenerator.label.keyAlgorithm"));
        keySizeLabel.setText(localeService.getString("csrGenerator.label.keySize"));

        generateCsrButton.setText(localeService.getString("csrGenerator.action.generateCsr"));
        clearInputsButton.setText(localeService.getString("csrGenerator.action.clear"));

        Country selectedCountry = countryInput.getSelectionModel().getSelectedItem();
        List<Country> localizedCountries = getLocalizedCountriesList();
        Optional<Country> newSelectedCountry = Optional.empty();

        if (selectedCountry != null) {
            newSelectedCountry = localizedCountries.stream()
                    .filter(c -> selectedCountry.getCode().equals(c.getCode()))
                    .findAny();
        }

        // The list is replaced wholesale because localized names change the sort order as well as
        // the labels.
        countryInput.getItems().clear();
        countryInput.getItems().addAll(localizedCountries);

        // If nothing was selected, or the code is missing from the new list, the blank entry at
        // index 0 is selected.
        if (newSelectedCountry.isPresent()) {
            countryInput.getSelectionModel().select(newSelectedCountry.get());
        } else {
            countryInput.getSelectionModel().selectFirst();
        }

        // Any shown error text is in the old language, so it is dropped instead of being
        // translated.
        clearErrorLabels();
    }

    private Tab createTab() {
        Tab tab = new Tab(localeService.getString("csrGenerator.tab"));
        tab.setId("csrGeneratorTab");
        tab.setClosable(false);

        return tab;
    }

    /**
     * The output scene is built here rather than per window, and its 950x650 size matches the
     * minimum size set in showSuccessWindow. CSS_FILE_PATHS is a comma-separated list, split into
     * separate stylesheet entries.
     */
    private BorderPane createGridPane() {
        setUpGridPane();
        addNodes();

        outputScene = new Scene(csrGeneratorOutputView.createGridPane(), 950, 650);
        outputScene.getStylesheets().addAll(StyleNames.CSS_FILE_PATHS.split(","));

        BorderPane pane = new BorderPane();
        pane.setCenter(grid);

        return pane;
    }

    private void setUpGridPane() {
        int gridPanePadding = 40;
        int gap = 10;
        grid.setAlignment(Pos.CENTER);
        grid.setHgap(gap);
        grid.setVgap(gap);
        // Top padding is half of the others: 40 / 2 = 20 px on top, and 40 px on the right, bottom
        // and left.
        grid.setPadding(new Insets(gridPanePadding / 2, gridPanePadding, gridPanePadding, gridPanePadding));

        int labelsColumnWidth = 120;
        ColumnConstraints labelsColumnsConstraints = new ColumnConstraints();
        labelsColumnsConstraints.setPrefWidth(labelsColumnWidth);

        ColumnConstraints inputsColumnsConstraints = new ColumnConstraints();
        int inputsColumnWidth = 200;
        inputsColumnsConstraints.setPrefWidth(inputsColumnWidth);

        grid.getColumnConstraints().addAll(
                labelsColumnsConstraints,
                inputsColumnsConstraints);
    }

    private void addNodes() {
        int colspan = 2;
        int inset = 20;
        GridPane.setMargin(logo, new Insets(inset, 0, inset, 0));
        GridPane.setHalignment(logo, HPos.CENTER);

        GridPane.setHalignment(generateCsrButton, HPos.CENTER);

        // The logo and the progress indicator share cell (0,0) across two columns. The indicator
        // is added later, so it draws on top when visible and is hidden at start.
        grid.add(logo, 0, 0, colspan, 1);
        grid.add(progressIndicator, 0, 0, colspan, 1);
        grid.add(commonNameLabel, COLUMN_LABEL_INDEX, 1);
        grid.add(commonNameInput, COLUMN_INPUT_INDEX, 1);
        grid.add(commonNameErrorLabel, COLUMN_ERROR_INDEX, 1);
        grid.add(organizationLabel, COLUMN_LABEL_INDEX, 2);
        grid.add(organizationInput, COLUMN_INPUT_INDEX, 2);
        grid.add(organizationErrorLabel, COLUMN_ERROR_INDEX, 2);
        grid.add(organizationUnitLabel, COLUMN_LABEL_INDEX, 3);
        grid.add(organizationUnitInput, COLUMN_INPUT_INDEX, 3);
        grid.add(organizationUnitErrorLabel, COLUMN_ERROR_INDEX, 3);
        grid.add(localityLabel, COLUMN_LABEL_INDEX, 4);
        grid.add(localityInput, COLUMN_INPUT_INDEX, 4);
        grid.add(localityErrorLabel, COLUMN_ERROR_INDEX, 4);
        grid.add(emailLabel, COLUMN_LABEL_INDEX, 5);
        grid.add(emailInput, COLUMN_INPUT_INDEX, 5);
        grid.add(emailErrorLabel, COLUMN_ERROR_INDEX, 5);
        grid.add(countryLabel, COLUMN_LABEL_INDEX, 6);
        grid.add(countryInput, COLUMN_INPUT_INDEX, 6);
        grid.add(keyAlgorithmLabel, COLUMN_LABEL_INDEX, 7);
        grid.add(keyAlgorithmInput, COLUMN_INPUT_INDEX, 7);
        grid.add(keySizeLabel, COLUMN_LABEL_INDEX, 8);
        grid.add(keySizeInput, COLUMN_INPUT_INDEX, 8);

        HBox buttonsBox = new HBox(generateCsrButton, clearInputsButton);
        buttonsBox.setSpacing(30);
        // The buttons sit in row 9 and span the label and input columns, below the last form row
        // (key size, row 8).
        grid.add(buttonsBox, COLUMN_LABEL_INDEX, 9, colspan, 1);
    }

    private ComboBox<Country> createCountryInput() {
        // The list starts with the blank entry from getLocalizedCountriesList, and no item is
        // selected here.
        ObservableList<Country> options = FXCollections.observableArrayList(getLocalizedCountriesList());

        ComboBox<Country> comboBox = new ComboBox<>(options);
        comboBox.setId("csrGeneratorInputCountry");

        return comboBox;
    }

    private ComboBox<String> createKeyAlgorithmInput() {
        // Options are enum constant names, so buildCsrData can map the selection back with
        // KeyAlgorithmEnum.valueOf.
        ObservableList<String> options = FXCollections.observableArrayList(
                KeyAlgorithmEnum.RSA.name(),
                KeyAlgorithmEnum.EC.name()
        );

        ComboBox<String> comboBox = new ComboBox<>(options);
        comboBox.setId("csrGeneratorInputKeyAlgorithm");
        // Choosing an algorithm repopulates the key size box with the sizes for that algorithm.
        comboBox.setOnAction(event -> handleKeyAlgorithmSelect());
        comboBox.getSelectionModel().selectFirst();

        return comboBox;
    }

    private ComboBox<Integer> createKeySizeInput() {
        // Starts with RSA sizes to match RSA, the first algorithm option, which is selected by
        // default.
        ObservableList<Integer> options = FXCollections.observableArrayList(KeySizesConfig.RSA_KEY_SIZES);

        ComboBox<Integer> comboBox = new ComboBox<>(options);
        comboBox.setId("csrGeneratorInputKeySize");
        comboBox.getSelectionModel().selectFirst();

        return comboBox;
    }

    /**
     * The null check skips the refresh when the value is cleared; otherwise the size list is
     * replaced and its first entry selected, so a size from the previous algorithm is never left
     * selected.
     */
    private void handleKeyAlgorithmSelect() {
        String keyAlgorithm = keyAlgorithmInput.getValue();
        if (keyAlgorithm != null) {
            LOGGER.info("Key algorithm has been chosen: {}", keyAlgorithm);

            keySizeInput.getItems().clear();
            keySizeInput.getItems().addAll(KeySizesConfig.getKeySizes(keyAlgorithm));
            keySizeInput.getSelectionModel().selectFirst();
        }
    }

    private ImageView createLogo() {
        Image logoImage = new Image("images/logo.png");
        ImageView logoView = new ImageView(logoImage);
        logoView.setId("csrGeneratorLogo");
        logoView.setPreserveRatio(true);
        int logoWidth = 200;
        logoView.setFitWidth(logoWidth);
        return logoView;
    }

    private Button createClearInputsButton() {
        Button button = new Button(localeService.getString("csrGenerator.action.clear"));
        button.setId("csrGeneratorButtonClearInputs");
        // Clears both the fields and their error texts. This button is not part of disableInputs,
        // so it stays clickable while generation runs.
        button.setOnAction(event -> {
            clearInputs();
            clearErrorLabels();
        });
        button.setMaxWidth(150);

        return button;
    }

    private Button createGenerateCsrButton() {
        Button generateCsrButton = new Button(localeService.getString("csrGenerator.action.generateCsr"));
        generateCsrButton.setId("csrGeneratorButtonGenerateCsr");
        generateCsrButton.setOnAction(event -> executeGenerate());
        generateCsrButton.setMaxWidth(150);

        return generateCsrButton;
    }

    private void executeGenerate() {
        // Inputs are disabled before validation so a second click cannot start another run; they
        // are re-enabled on validation failure or when the task ends.
        disableInputs(true);
        clearErrorLabels();
        // Results of an earlier run are dropped so a failed run cannot show stale output.
        csr = null;
        privateKey = null;
        // validateInputs returns true when there are errors, so this branch is the failure path.
        if (validateInputs()) {
            disableInputs(false);
            return;
        }

        Task<Void> task = createGenerateTask();
        // Generation runs off the FX thread so the window stays responsive while keys are created;
        // the task's handlers bring control back to the FX thread.
        Thread thread = new Thread(task);
        thread.start();
    }

    private Task<Void> createGenerateTask() {
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException, IOException {
                // call() runs on the worker thread, so the visibility change is handed to the FX
                // thread with Platform.runLater.
                Platform.runLater(() -> progressIndicator.setVisible(true));
                CsrData csrData = buildCsrData();
                CsrGenerator csrGenerator = new CsrExtendedGenerator(csrData);

                // The CSR is generated before the private key is read from the same generator
                // instance. If either step throws, the task fails and onFailed runs.
                csr = csrGenerator.generateCsr();
                privateKey = csrGenerator.generatePrivateKey();

                return null;
            }
        };
        // Task success and failure handlers run on the FX thread, so they can touch controls
        // directly. The output window opens only after the inputs are enabled and the indicator is
        // hidden.
        task.setOnSucceeded(event -> {
            disableInputs(false);
            progressIndicator.setVisible(false);
            showSuccessWindow();
        });
        // On failure the error is only logged; the user sees the form become enabled again with no
        // message, and no output window opens.
        task.setOnFailed(event -> {
            LOGGER.error("Could not generate CSR", task.getException());
            disableInputs(false);
            progressIndicator.setVisible(false);
        });

        return task;
    }

    private void showSuccessWindow() {
        Stage secondaryStage = new Stage();
        // Application modality blocks the main window until the output window is closed.
        secondaryStage.initModality(Modality.APPLICATION_MODAL);
        // The output view receives the new results and the stage that shows them each time, while
        // the scene itself is shared.
        csrGeneratorOutputView.setUpData(csr, privateKey, secondaryStage);
        Image image = new Image("images/icon.png");
        secondaryStage.getIcons().add(image);
        // Taken from the JAR manifest's Implementation-Title; Package.getImplementationTitle
        // returns null when the manifest lacks it, for example when running from unpacked classes.
        final String windowTitle = getClass().getPackage().getImplementationTitle();
        secondaryStage.setTitle(windowTitle);
        secondaryStage.setScene(outputScene);

        secondaryStage.setMinWidth(950);
        secondaryStage.setMinHeight(650);
        secondaryStage.show();
    }

    private TextField createTextField(String id) {
        TextField textField = new TextField();
        textField.setId(id);
        return textField;
    }

    private Label createLabel(String property, String id) {
        Label label = new Label(localeService.getString(property));
        label.setId(id);
        // Wrapping keeps long translated labels inside the 120 px label column instead of clipping
        // them.
        label.setWrapText(true);
        return label;
    }

    private Label createErrorLabel(String property, String id) {
        Label label = new Label(localeService.getString(property));
        label.setId(id);
        label.setWrapText(true);
        label.setTextFill(Color.RED);
        return label;
    }

    /**
     * Reads every control at the time call() runs on the worker thread. The hash algorithm is
     * always SHA256. If the blank entry is selected, the country is the Country with empty code
     * and name.
     */
    private CsrData buildCsrData() {
        CsrData csrData = new CsrData();

        csrData.setCommonName(commonNameInput.getText());
        csrData.setEmail(emailInput.getText());
        csrData.setOrganization(organizationInput.getText());
        csrData.setOrganizationUnit(organizationUnitInput.getText());
        csrData.setLocality(localityInput.getText());
        csrData.setCountry(countryInput.getSelectionModel().getSelectedItem());
        // The selected string is an enum name from createKeyAlgorithmInput, so valueOf maps "RSA"
        // or "EC" back to its constant.
        csrData.setKeyAlgorithm(KeyAlgorithmEnum.valueOf(keyAlgorithmInput.getSelectionModel().getSelectedItem()));
        csrData.setKeySize(keySizeInput.getSelectionModel().getSelectedItem());
        csrData.setHashAlgorithm(HashAlgorithmEnum.SHA256);

        return csrData;
    }

    private List<Country> getLocalizedCountriesList() {
        // Each configured code becomes a Country whose name is the locale string under "country."
        // plus that code. The list is sorted by that localized name, so the order depends on the
        // current language.
        List<Country> countries = CountriesConfig.COUNTRIES.stream()
                .map(country ->
                        new Country(country, localeService.getString("country." + country)))
                .sorted(Comparator.comparing(Country::getName))
                .collect(Collectors.toList());
        // Inserted after sorting so the blank "no country" entry always stays first, whatever the
        // names sort to.
        countries.add(0, new Country("", ""));

        return countries;
    }

    private void clearInputs() {
        commonNameInput.setText("");
        organizationInput.setText("");
        organizationUnitInput.setText("");
        localityInput.setText("");
        emailInput.setText("");
        // Resets the combo boxes to their first entries: the blank country, the first algorithm
        // and the first key size.
        countryInput.getSelectionModel().selectFirst();
        keyAlgorithmInput.getSelectionModel().selectFirst();
        keySizeInput.getSelectionModel().selectFirst();
    }

    private void clearErrorLabels() {
        commonNameErrorLabel.setText("");
        organizationErrorLabel.setText("");
        organizationUnitErrorLabel.setText("");
        localityErrorLabel.setText("");
        emailErrorLabel.setText("");
    }

    private void disableInputs(boolean disable) {
        // Every control that feeds buildCsrData is covered, plus the generate button; the clear
        // button is left out.
        generateCsrButton.setDisable(disable);
        commonNameInput.setDisable(disable);
        organizationInput.setDisable(disable);
        organizationUnitInput.setDisable(disable);
        localityInput.setDisable(disable);
        emailInput.setDisable(disable);
        countryInput.setDisable(disable);
        keyAlgorithmInput.setDisable(disable);
        keySizeInput.setDisable(disable);
    }

    /**
     * @return if true validation errors occurred.
     */
    private boolean validateInputs() {
        // Every field is checked, so all error labels are filled in one pass instead of stopping
        // at the first error. Only the common name is required; blank optional fields skip their
        // checks and reach CsrData unchanged, including whitespace-only text. Lengths are counted
        // with String.length, in UTF-16 units.
        boolean hasErrors = false;

        String commonName = commonNameInput.getText();
        if (StringUtils.isBlank(commonName)) {
            commonNameErrorLabel.setText(localeService.getString("csrGenerator.error.required"));
            hasErrors = true;
        } else if (commonName.length() > 64) {
            commonNameErrorLabel.setText(localeService.getString("csrGenerator.error.maximumLengthExceeded"));
            hasErrors = true;
        }

        String organization = organizationInput.getText();
        if (StringUtils.isNotBlank(organization)) {
            if (organization.length() > 255) {
                organizationErrorLabel.setText(localeService.getString("csrGenerator.error.maximumLengthExceeded"));
                hasErrors = true;
            }
        }

        String organizationUnit = organizationUnitInput.getText();
        if (StringUtils.isNotBlank(organizationUnit)) {
            if (organizationUnit.length() > 255) {
                organizationUnitErrorLabel.setText(localeService.getString("csrGenerator.error.maximumLengthExceeded"));
                hasErrors = true;
            }
        }

        String locality = localityInput.getText();
        if (StringUtils.isNotBlank(locality)) {
            // Locality has a lower limit than the other optional fields: 128 instead of 255.
            if (locality.length() > 128) {
                localityErrorLabel.setText(localeService.getString("csrGenerator.error.maximumLengthExceeded"));
                hasErrors = true;
            }
        }

        String email = emailInput.getText();
        if (StringUtils.isNotBlank(email)) {
            // The length check runs first, so an address over 255 characters reports
            // maximumLengthExceeded and is never passed to EmailValidator.
            if (email.length() > 255) {
                emailErrorLabel.setText(localeService.getString("csrGenerator.error.maximumLengthExceeded"));
                hasErrors = true;
            } else if (StringUtils.isNotBlank(email) && !EmailValidator.validateIdnEmail(email)) {
                emailErrorLabel.setText(localeService.getString("csrGenerator.error.invalidEmail"));
                hasErrors = true;
            }
        }

        return hasErrors;
    }

    private ProgressIndicator createProgressIndicator() {
        // Created hidden and shown only while the generate task runs; it is hidden again on both
        // success and failure.
        ProgressIndicator indicator = new ProgressIndicator();
        indicator.setId("csrGeneratorProgressIndicator");
        indicator.setVisible(false);
        return indicator;
    }
}

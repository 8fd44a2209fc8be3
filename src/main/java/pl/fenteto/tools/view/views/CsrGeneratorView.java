/*
 * Builds the JavaFX form for a certificate signing request: subject fields (common name,
 * organization, unit, country, locality, email) plus key algorithm and key size. It validates the
 * form and generates the CSR and private key on a background thread. The constructor creates and
 * wires every control. createBorderPane must be called afterwards with the stage and main scene,
 * because it lays out the grid and stores the references the success path uses to open the output
 * view. On generate, inputs are disabled and validated, then a Task builds CsrData, runs the
 * generator and stores csr and privateKey in fields that the success handler passes to
 * CsrGeneratorOutputView. handleLanguageSelect re-reads every localized string and re-sorts the
 * countries for the new locale, keeping the selected country by its code.
 */
package pl.fenteto.tools.view.views;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.fenteto.tools.config.CountriesConfig;
import pl.fenteto.tools.config.InterfaceConfig.CSRInterfaceConfig;
import pl.fenteto.tools.config.KeySizesConfig;
import pl.fenteto.tools.csr.CsrData;
import pl.fenteto.tools.csr.CsrExtendedGenerator;
import pl.fenteto.tools.csr.CsrGenerator;
import pl.fenteto.tools.csr.constants.HashAlgorithmEnum;
import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.model.Country;
import pl.fenteto.tools.model.ErrorLabel;
import pl.fenteto.tools.validator.EmailValidator;
import pl.fenteto.tools.view.CustomSpinner;
import pl.fenteto.tools.view.MainScene;

public class CsrGeneratorView {

    private static final Logger LOGGER = LoggerFactory.getLogger(CsrGeneratorView.class);
    /**
     * Grid column of every left-column node; the right column is written as the literal 1 in
     * addNodes.
     */
    private static final int COLUMN_INDEX = 0;

    private final LocaleService localeService;
    private final CsrGeneratorOutputView csrGeneratorOutputView;

    /**
     * The single grid shared by setUpGridPane and addNodes; it is created in the constructor,
     * before any node is placed in it.
     */
    private final GridPane grid;

    // Buttons and Stack Pane
    private final StackPane generateCsrButtonPane;
    private final Button generateCsrButton;
    private final Button clearInputsButton;

    // Input fields
    private final TextField commonNameInput;
    private final TextField organizationInput;
    private final TextField organizationUnitInput;
    private final ComboBox<Country> countryInput;
    private final TextField localityInput;
    private final TextField emailInput;
    private final ComboBox<String> keyAlgorithmInput;
    private final ComboBox<Integer> keySizeInput;

    // Labels
    private final Label csrHeader;
    private final Label commonNameLabel;
    private final Label organizationLabel;
    private final Label organizationUnitLabel;
    private final Label countryLabel;
    private final Label localityLabel;
    private final Label emailLabel;
    private final Label keyAlgorithmLabel;
    private final Label keySizeLabel;
    // Error Labels
    private final ErrorLabel commonNameErrorLabel;
    private final ErrorLabel emailErrorLabel;

    /**
     * Overlays the generate button while the background task runs; it must exist before
     * createGenerateCsrButtonPane, which positions it against the button.
     */
    public final CustomSpinner spinner;
    /**
     * Stays null until createBorderPane runs; showSuccessWindow needs both it and mainScene.
     */
    private Stage stage;

    private MainScene mainScene;

    /**
     * Written inside the Task's call and read by its success handler; executeGenerate resets csr
     * and privateKey to null before every attempt.
     */
    private CsrData csrData;
    private String csr;
    private String privateKey;

    @Autowired
    public CsrGeneratorView(LocaleService localeService, CsrGeneratorOutputView csrGeneratorOutputView) {
        this.localeService = localeService;
        this.csrGeneratorOutputView = csrGeneratorOutputView;

        this.grid = new GridPane();

        this.generateCsrButton = createGenerateCsrButton();
        this.clearInputsButton = createClearInputsButton();

        // Length caps are 64 characters for common name, organization and unit, 128 for locality
        // and 255 for email; longer text is cut back by the field's own listener.
        this.commonNameInput = createTextFieldWithValidation("csrGeneratorInputCommonName", 64);
        this.organizationInput = createTextFieldWithValidation("csrGeneratorInputOrganization", 64);
        this.organizationUnitInput = createTextFieldWithValidation("csrGeneratorInputOrganizationUnit", 64);
        this.countryInput = createCountryInput();
        this.localityInput = createTextFieldWithValidation("csrGeneratorInputLocality", 128);
        this.emailInput = createTextFieldWithValidation("csrGeneratorInputEmail", 255);
        this.keyAlgorithmInput = createKeyAlgorithmInput();
        this.keySizeInput = createKeySizeInput();

        this.csrHeader = createHeaderLabel();
        this.commonNameLabel = createLabel("csrGenerator.label.commonName", "csrGeneratorLabelCommonName");
        this.organizationLabel = createLabel("csrGenerator.label.organization", "csrGeneratorLabelOrganization");
        this.organizationUnitLabel = createLabel("csrGenerator.label.organizationUnit", "csrGeneratorLabelOrganizationUnit");
        this.countryLabel = createLabel("csrGenerator.label.country", "csrGeneratorLabelCountry");
        this.localityLabel = createLabel("csrGenerator.label.locality", "csrGeneratorLabelLocality");
        this.emailLabel = createLabel("csrGenerator.label.email", "csrGeneratorLabelEmail");
        this.keyAlgorithmLabel = createLabel("csrGenerator.label.keyAlgorithm", "csrGeneratorLabelKeyAlgorithm");
        this.keySizeLabel = createLabel("csrGenerator.label.keySize", "csrGeneratorLabelKeySize");

        this.commonNameErrorLabel = createErrorLabel("csrGeneratorLabelErrorCommonName");
        this.emailErrorLabel = createErrorLabel("csrGeneratorLabelErrorEmail");

        // Prompt texts are set here because createTextFieldWithValidation does not set them;
        // handleLanguageSelect reapplies the same keys.
        this.commonNameInput.setPromptText(localeService.getString("csrGenerator.label.commonName.promptText"));
        this.organizationInput.setPromptText(localeService.getString("csrGenerator.label.organization.promptText"));
        this.organizationUnitInput.setPromptText(localeService.getString("csrGenerator.label.organizationUnit.promptText"));
        this.localityInput.setPromptText(localeService.getString("csrGenerator.label.locality.promptText"));
        this.emailInput.setPromptText(localeService.getString("csrGenerator.label.email.promptText"));
        this.countryInput.setPromptText(localeService.getString("csrGenerator.label.country.promptText"));

        // Must run after the error labels are created, since each listener captures its field's
        // ErrorLabel through a Field pair.
        failedValidationInputListeners();

        // Created before the button pane is built, because createGenerateCsrButtonPane reads
        // this.spinner.
        this.spinner = new CustomSpinner();
        this.generateCsrButtonPane = createGenerateCsrButtonPane();
    }

    /**
     * Re-reads every visible string from localeService for the current locale. Error labels hold a
     * message key rather than text, so a shown error is re-translated in place.
     */
    public void handleLanguageSelect() {
        this.csrHeader.setText(localeService.getString("csrGenerator.tab"));
        this.commonNameLabel.setText(localeService.getString("csrGenerator.label.commonName"));
        this.organizationLabel.setText(localeService.getString("csrGenerator.label.organization"));
        this.organizationUnitLabel.setText(localeService.getString("csrGenerator.label.organizationUnit"));
        this.countryLabel.setText(localeService.getString("csrGenerator.label.country"));
        this.localityLabel.setText(localeService.getString("csrGenerator.label.locality"));
        this.emailLabel.setText(localeService.getString("csrGenerator.label.email"));
        this.keyAlgorithmLabel.setText(localeService.getString("csrGenerator.label.keyAlgorithm"));
        this.keySizeLabel.setText(localeService.getString("csrGenerator.label.keySize"));

        this.generateCsrButton.setText(localeService.getString("csrGenerator.action.generateCsr"));
        this.clearInputsButton.setText(localeService.getString("csrGenerator.action.clear"));

        this.commonNameInput.setPromptText(localeService.getString("csrGenerator.label.commonName.promptText"));
        this.organizationInput.setPromptText(localeService.getString("csrGenerator.label.organization.promptText"));
        this.organizationUnitInput.setPromptText(localeService.getString("csrGenerator.label.organizationUnit.promptText"));
        this.countryInput.setPromptText(localeService.getString("csrGenerator.label.country.promptText"));
        this.localityInput.setPromptText(localeService.getString("csrGenerator.label.locality.promptText"));
        this.emailInput.setPromptText(localeService.getString("csrGenerator.label.email.promptText"));

        this.commonNameErrorLabel.setLabelText(localeService.getString(commonNameErrorLabel.getErrorMessage()));
        this.emailErrorLabel.setLabelText(localeService.getString(emailErrorLabel.getErrorMessage()));

        // The rebuilt list holds new Country objects with new names, so the old selection is
        // matched by code rather than identity. For example, a selected country with code PL is
        // reselected as the new entry whose code is PL.
        Country selectedCountry = this.countryInput.getSelectionModel().getSelectedItem();
        List<Country> localizedCountries = getSortedCountriesList();
        Optional<Country> newSelectedCountry = Optional.empty();
        if(selectedCountry != null){
            newSelectedCountry = localizedCountries
                    .stream()
                    .filter(c-> selectedCountry.getCode().equals(c.getCode()))
                    .findAny();
        }

        // Replacing the items drops the selection, which is why it is restored or cleared
        // explicitly afterwards.
        this.countryInput.getItems().clear();
        this.countryInput.getItems().addAll(localizedCountries);

        if(newSelectedCountry.isPresent()){
            this.countryInput.getSelectionModel().select(newSelectedCountry.get());
        }else {
            this.countryInput.getSelectionModel().clearSelection();
        }

    }

    /**
     * Stores the stage and scene used later by showSuccessWindow, then lays out the grid and wraps
     * it in a BorderPane center.
     */
    public BorderPane createBorderPane(Stage stage, MainScene mainScene) {
        this.stage = stage;
        this.mainScene = mainScene;

        setUpGridPane();
        addNodes();

        BorderPane pane = new BorderPane();
        pane.setCenter(this.grid);
        return pane;
    }

    /**
     * Two columns of COL_WIDTH each; minimum width equals preferred width so neither column
     * shrinks below it.
     */
    private void setUpGridPane() {

        this.grid.setAlignment(Pos.CENTER);
        this.grid.setHgap(CSRInterfaceConfig.GRID_H_GAP);

        // Add and set up two columns for two-column layout
        ColumnConstraints firstCol = new ColumnConstraints();
        firstCol.setPrefWidth(CSRInterfaceConfig.COL_WIDTH);
        firstCol.setMinWidth(CSRInterfaceConfig.COL_WIDTH);

        ColumnConstraints secondCol = new ColumnConstraints();
        secondCol.setPrefWidth(CSRInterfaceConfig.COL_WIDTH);
        secondCol.setMinWidth(CSRInterfaceConfig.COL_WIDTH);

        this.grid.getColumnConstraints().addAll(firstCol, secondCol);
    }

    /**
     * Rows run from 0 to 22. The header and clear button share row 0. Most inputs span both
     * columns. Empty Labels in rows 6, 9, 12 and 15 act as spacers under fields that have no error
     * row, while the error labels in rows 3 and 18 fill that role for common name and email. Key
     * algorithm and key size sit side by side in rows 19 and 20, and row 21 stays empty above the
     * generate button.
     */
    private void addNodes() {

        int colspan = 2;

        GridPane.setHalignment(this.clearInputsButton, HPos.RIGHT);
        GridPane.setHalignment(this.generateCsrButtonPane, HPos.CENTER);

        // in order to make combo boxes in full width
        this.keyAlgorithmInput.prefWidthProperty().bind(this.grid.widthProperty());
        this.keySizeInput.prefWidthProperty().bind(this.grid.widthProperty());

        this.grid.add(this.csrHeader, COLUMN_INDEX, 0, 1, 1);
        this.grid.add(this.clearInputsButton, 1, 0, 1, 1);

        this.grid.add(this.commonNameLabel, COLUMN_INDEX, 1, colspan, 1);
        this.grid.add(this.commonNameInput, COLUMN_INDEX, 2, colspan, 1);
        this.grid.add(this.commonNameErrorLabel.getLabel(), COLUMN_INDEX, 3, colspan, 1);

        this.grid.add(this.organizationLabel, COLUMN_INDEX, 4, 1, 1);
        this.grid.add(this.organizationInput, COLUMN_INDEX, 5, colspan, 1);

        this.grid.add(new Label(), COLUMN_INDEX, 6, colspan, 1);

        this.grid.add(this.organizationUnitLabel, COLUMN_INDEX, 7, colspan, 1);
        this.grid.add(this.organizationUnitInput, COLUMN_INDEX, 8, colspan, 1);

        this.grid.add(new Label(), COLUMN_INDEX, 9, colspan, 1);

        this.grid.add(this.countryLabel, COLUMN_INDEX, 10, 1, 1);
        this.grid.add(this.countryInput, COLUMN_INDEX, 11, colspan, 1);

        this.grid.add(new Label(), COLUMN_INDEX, 12, colspan, 1);

        this.grid.add(this.localityLabel, COLUMN_INDEX, 13, 1, 1);
        this.grid.add(this.localityInput, COLUMN_INDEX, 14, colspan, 1);

        this.grid.add(new Label(), COLUMN_INDEX, 15, colspan, 1);

        this.grid.add(this.emailLabel, COLUMN_INDEX, 16, 1, 1);
        this.grid.add(this.emailInput, COLUMN_INDEX, 17, colspan, 1);
        this.grid.add(this.emailErrorLabel.getLabel(), COLUMN_INDEX, 18, colspan, 1);

        this.grid.add(this.keyAlgorithmLabel, COLUMN_INDEX, 19, 1, 1);
        this.grid.add(this.keyAlgorithmInput, COLUMN_INDEX, 20, 1, 1);
        this.grid.add(this.keySizeLabel, 1, 19, 1, 1);
        this.grid.add(this.keySizeInput, 1, 20, 1, 1);

        this.grid.add(this.generateCsrButtonPane, COLUMN_INDEX, 22, colspan, 1);
    }

    private ComboBox<Country> createCountryInput() {
        ObservableList<Country> options = FXCollections.observableArrayList(getSortedCountriesList());
        ComboBox<Country> comboBox = new ComboBox<>(options);
        comboBox.setId("csrGeneratorInputCountry");
        comboBox.setPrefWidth(CSRInterfaceConfig.MAIN_WIDTH); // same as 2 cols
        comboBox.getStyleClass().add("country-combo-box");

        // The button cell uses a grey text fill while no country is chosen (empty or null item)
        // and the normal inner text colour with the country's toString once one is selected.
        comboBox.setButtonCell(new ListCell<Country>() {
            @Override
            protected void updateItem(Country item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setStyle("-fx-text-fill: #A7A5A6");
                } else {
                    setStyle("-fx-text-fill: -fx-text-inner-color");
                    setText(item.toString());
                }
            }
        });

        // Holds the prefix typed so far across key presses; the AtomicReference is a mutable
        // holder the lambda can capture, one per combo box.
        AtomicReference<String> savedValue = new AtomicReference<>("");
        comboBox.setOnKeyPressed(event -> handleComboBoxSearchWithKeyboard(savedValue, event));
        return comboBox;
    }

    /**
     * Options are the enum constant names, which buildCsrData turns back into KeyAlgorithmEnum
     * with valueOf, so the two lists must stay in step.
     */
    private ComboBox<String> createKeyAlgorithmInput() {
        ObservableList<String> options = FXCollections.observableArrayList(
                KeyAlgorithmEnum.RSA.name(),
                KeyAlgorithmEnum.EC.name()
        );
        ComboBox<String> comboBox = new ComboBox<>(options);
        comboBox.setId("csrGeneratorInputKeyAlgorithm");
        comboBox.setOnAction((event) -> handleKeyAlgorithmSelect());
        comboBox.getSelectionModel().selectFirst();
        comboBox.getStyleClass().add("key-combo-box");
        return comboBox;
    }

    /**
     * The initial size list is the RSA one, matching RSA being the first algorithm selected.
     */
    private ComboBox<Integer> createKeySizeInput() {
        ObservableList<Integer> options = FXCollections.observableArrayList(
                KeySizesConfig.RSA_KEY_SIZES
        );
        ComboBox<Integer> comboBox = new ComboBox<>(options);
        comboBox.setId("csrGeneratorInputKeySize");
        comboBox.getSelectionModel().selectFirst();
        comboBox.getStyleClass().add("key-combo-box");
        return comboBox;
    }

    /**
     * Replaces the size options with the list for the chosen algorithm and selects its first
     * entry; a null value, as after a cleared selection, leaves the sizes untouched.
     */
    private void handleKeyAlgorithmSelect(){
        String keyAlgorithm = this.keyAlgorithmInput.getValue();
        if (keyAlgorithm != null) {
            LOGGER.info("Key algorithm has been chosen: {}", keyAlgorithm);
            this.keySizeInput.getItems().clear();
            this.keySizeInput.getItems().addAll(KeySizesConfig.getKeySizes(keyAlgorithm));
            this.keySizeInput.getSelectionModel().selectFirst();
        }
    }

    /**
     * Type-ahead search for the country box. Backspace removes the last typed letter; a letter key
     * appends to the prefix; any other key is ignored. The first country whose lowercase name
     * starts with the lowercase prefix is selected and scrolled into view. Example: prefix "po"
     * plus a typed "l" gives "pol", and the search walks from index 0 until a name starting with
     * "pol" is found.
     */
    private void handleComboBoxSearchWithKeyboard(AtomicReference<String> savedValue, KeyEvent event){

        ObservableList<Country> list = this.countryInput.getItems();
        String insertedValue = "";

        // If code is backspace and saved value isn't empty
        if(event.getCode() == KeyCode.BACK_SPACE && !savedValue.get().isEmpty()){

            // Cut saved value to one sign before and store in inserted value.
            savedValue.set(savedValue.get().substring(0, savedValue.get().length()-1));
            insertedValue = savedValue.get();

            // If saved value couldn't be shortened, stop here.
        } else if(event.getCode() == KeyCode.BACK_SPACE && savedValue.get().isEmpty()){
            return;

            // If pressed key isn't a letter, stop here.
        } else if(!event.getCode().isLetterKey()){
            return;

            // If pressed key is a letter, add to saved value.
        } else if (savedValue.get() != null){
            insertedValue = savedValue.get() + event.getText();

            // If pressed key is a letter, and savedValue is null set character as a first saved value.
        } else {
            insertedValue = event.getText();
        }

        // Set first item in list as starting selection.
        SingleSelectionModel<Country> countrySelectionModel = countryInput.getSelectionModel();
        // Starting at index 0 keeps the selected index equal to the loop counter i, because each
        // unmatched pass advances with selectNext.
        countrySelectionModel.select(0);

        for (int i = 0; i < list.size(); i++) {
            if (countrySelectionModel.getSelectedItem().toString().toLowerCase().startsWith(insertedValue.toLowerCase())) {
                savedValue.set(insertedValue);
                countrySelectionModel.select(i);

                // Scrolls the popup list to the match so it is visible when the dropdown is open;
                // this relies on the combo box using ComboBoxListViewSkin.
                ComboBoxListViewSkin<?> skin = (ComboBoxListViewSkin<?>) countryInput.getSkin();
                ListView<?> listView = (ListView<?>) skin.getPopupContent();
                listView.scrollTo(i);
                return;
            }
            countrySelectionModel.selectNext();
        }

        // reset savedValue and select first options.
        savedValue.set("");
        countrySelectionModel.select(0);
    }

    /**
     * Clears both the field values and the error messages, so the form returns to its initial
     * state.
     */
    private Button createClearInputsButton(){
        Button button = new Button(localeService.getString("csrGenerator.action.clear"));
        button.setId("csrGeneratorButtonClearInputs");
        button.setOnAction( event -> {
            clearInputs();
            clearErrorLabels();
        });
        button.getStyleClass().add("clear-button");
        GridPane.setMargin(button,
                new Insets(CSRInterfaceConfig.TOP_MARGIN_CLEAR_BUTTON, 0, CSRInterfaceConfig.BOTTOM_MARGIN_CLEAR_BUTTON, 0));
        return button;
    }

    /**
     * Same width as the two-column span; clicking starts executeGenerate.
     */
    private Button createGenerateCsrButton(){
        Button csrButton = new Button (localeService.getString("csrGenerator.action.generateCsr"));
        csrButton.setId( "csrGeneratorButtonGenerateCsr");
        csrButton.setOnAction( event -> executeGenerate() );
        csrButton.setPrefWidth(CSRInterfaceConfig.MAIN_WIDTH);
        csrButton.setMinWidth(CSRInterfaceConfig.MAIN_WIDTH);
        csrButton.setStyle("-fx-font-weight: bold");
        GridPane.setMargin(csrButton, new Insets(CSRInterfaceConfig.TOP_MARGIN_BUTTON, 0, 0, 0));
        return csrButton;
    }

    /**
     * Inputs are disabled first so no second click can start another run, and old errors and
     * outputs are cleared. validateInputs returns true when there are errors, in which case the
     * form is re-enabled and nothing is generated.
     */
    private void executeGenerate() {
        this.disableInputs(true);
        this.clearErrorLabels();
        this.csr = null;
        this.privateKey = null;

        if (validateInputs()) { // true = errors inside
            this.disableInputs(false);
            return;
        }

        // generate in background so the UI stays responsive
        Task<Void> task = createGenerateTask();
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * call runs off the JavaFX thread, so its UI changes go through Platform.runLater; blanking
     * the button text leaves room for the spinner on top of it. The CSR and key are produced by
     * the same generator instance and stored in fields for the success handler.
     */
    private Task<Void> createGenerateTask() {
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws NoSuchAlgorithmException, NoSuchProviderException,
                    InvalidKeyException, SignatureException, IOException {
                Platform.runLater(() -> spinner.showSpinner(true));
                Platform.runLater(() -> generateCsrButton.setText(""));

                csrData = buildCsrData();
                CsrGenerator csrGenerator = new CsrExtendedGenerator(csrData);
                csr = csrGenerator.generateCsr();
                privateKey = csrGenerator.generatePrivateKey();

                return null;
            }
        };
        // Re-enables the form, hides the spinner, restores the button label and opens the output
        // view with the stored results.
        task.setOnSucceeded(event ->  {
                disableInputs(false);
                spinner.showSpinner(false);
                Platform.runLater(() -> generateCsrButton.setText(localeService.getString("csrGenerator.action.generateCsr")));
                showSuccessWindow(csrData);
        });
        // On any exception thrown by call, the failure is only logged and the form restored; no
        // output view is shown.
        task.setOnFailed(event -> {
                LOGGER.error("Could not generate CSR", task.getException());
                disableInputs(false);
                spinner.showSpinner(false);
                Platform.runLater(() -> generateCsrButton.setText(localeService.getString("csrGenerator.action.generateCsr")));
        });

        return task;
    }

    /**
     * Hands the csr and privateKey fields plus the data to the output view, then switches the
     * stored stage to it; this depends on createBorderPane having run.
     */
    private void showSuccessWindow(CsrData csrData){
        this.csrGeneratorOutputView.setUpData(csr, privateKey, csrData);
        this.mainScene.showExtendedOutputView(stage);
    }

    /**
     * Caps length by truncating inside the text listener. Example: pasting 70 characters into a
     * 64-limit field keeps the first 64; that setText fires the listener again with 64 characters,
     * which passes.
     */
    private TextField createTextFieldWithValidation( String id, int maxLength ){
        TextField textField = new TextField();
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue.length() > maxLength){
                String maxLengthString = newValue.substring(0, maxLength);
                textField.setText(maxLengthString);
            }
        });
        textField.setId(id);
        return textField;
    }

    /**
     * Clearing the style classes removes the default label class, so only header-label styles the
     * header; margins are 37 above and 28 below.
     */
    private Label createHeaderLabel(){
        Label label = new Label(localeService.getString("csrGenerator.tab"));
        label.setId("csrGeneratorHeaderLabel");
        label.setWrapText(true);
        label.getStyleClass().clear();
        label.getStyleClass().add("header-label");
        GridPane.setMargin(label, new Insets(37, 0, 28, 0));
        return label;
    }

    /**
     * The property key gives the initial text; handleLanguageSelect re-reads the same key when the
     * language changes.
     */
    private Label createLabel(String property, String id){
        Label label = new Label(localeService.getString(property));
        label.setId(id);
        label.setWrapText(true);
        label.getStyleClass().add("input-label");
        return label;
    }

    /**
     * Starts with an empty message key; validateInputs fills in a key and the translated text.
     */
    private ErrorLabel createErrorLabel(String id){
        Label label = new Label();
        label.setId(id);
        label.setWrapText(true);
        label.getStyleClass().add("csr-error-label");
        return new ErrorLabel(label, "");
    }

    /**
     * Layers the spinner over the generate button in one StackPane cell, so the spinner appears in
     * place of the button's text while generating.
     */
    private StackPane createGenerateCsrButtonPane(){
        StackPane pane = new StackPane();
        this.spinner.setSpinnerPosition(this.generateCsrButton);
        pane.setMaxWidth(this.generateCsrButton.getMaxWidth());
        pane.getChildren().addAll(this.generateCsrButton, this.spinner);
        GridPane.setMargin(pane, new Insets(CSRInterfaceConfig.TOP_MARGIN_BUTTON, 0, 0, 0));
        return pane;
    }

    /**
     * Reads the current control values, which cannot change meanwhile because executeGenerate
     * disabled them. The country may be null when none is selected. The key algorithm string is
     * always one of the enum names from createKeyAlgorithmInput, and the hash is fixed to SHA256.
     */
    private CsrData buildCsrData() {
        CsrData newCsrData = new CsrData();
        newCsrData.setCommonName(this.commonNameInput.getText());
        newCsrData.setEmail(this.emailInput.getText());
        newCsrData.setOrganization(this.organizationInput.getText());
        newCsrData.setOrganizationUnit(this.organizationUnitInput.getText());
        newCsrData.setLocality(this.localityInput.getText());
        newCsrData.setCountry( this.countryInput.getSelectionModel().getSelectedItem() != null
                                ? this.countryInput.getSelectionModel().getSelectedItem() : null);
        newCsrData.setKeyAlgorithm(KeyAlgorithmEnum.valueOf(this.keyAlgorithmInput.getSelectionModel().getSelectedItem()));
        newCsrData.setKeySize(this.keySizeInput.getSelectionModel().getSelectedItem());
        newCsrData.setHashAlgorithm(HashAlgorithmEnum.SHA256); // fixed hash algorithm

        return newCsrData;
    }

    /**
     * Maps each configured code to a Country named by the "country." + code message, then sorts by
     * name with a collator for the current locale. PRIMARY strength ignores case and accents;
     * names that compare equal keep their configured order, since sorted is stable on this ordered
     * stream.
     */
    private List<Country> getSortedCountriesList(){
        Collator collator = Collator.getInstance(localeService.getLocale());
        collator.setStrength(Collator.PRIMARY);

        return CountriesConfig.COUNTRIES.stream()
                .map(country -> new Country(country, localeService.getString("country."+country)))
                .sorted(Comparator.comparing(Country::getName, collator))
                .collect(Collectors.toList());
    }

    /**
     * Resets the text fields and country, then selects the first algorithm and the first key size.
     * Selecting the first algorithm can fire its action handler and reload the size list before
     * the size selection is reset.
     */
    public void clearInputs(){

        this.commonNameInput.setText("");
        this.organizationInput.setText("");
        this.organizationUnitInput.setText("");
        this.localityInput.setText("");
        this.emailInput.setText("");

        this.countryInput.getSelectionModel().clearSelection();
        this.keyAlgorithmInput.getSelectionModel().selectFirst();
        this.keySizeInput.getSelectionModel().selectFirst();

        // Deferred like the removal in the validation listeners; removeAll drops every copy of the
        // class, since each failed validation adds another one.
        Platform.runLater( () -> {
            this.commonNameInput.getStyleClass().removeAll("input-failed-validation");
            this.emailInput.getStyleClass().removeAll("input-failed-validation");
        });
    }
    /**
     * Clears both the stored message key and the shown text, so handleLanguageSelect has nothing
     * to re-translate.
     */
    private void clearErrorLabels(){
        this.commonNameErrorLabel.setErrorMessage("");
        this.commonNameErrorLabel.getLabel().setText("");
        this.emailErrorLabel.setErrorMessage("");
        this.emailErrorLabel.getLabel().setText("");
    }

    /**
     * Toggles the generate button and all eight inputs; the clear button is not part of this set.
     */
    private void disableInputs(boolean disable){
        this.generateCsrButton.setDisable(disable);

        this.commonNameInput.setDisable(disable);
        this.organizationInput.setDisable(disable);
        this.organizationUnitInput.setDisable(disable);
        this.localityInput.setDisable(disable);
        this.emailInput.setDisable(disable);

        this.countryInput.setDisable(disable);
        this.keyAlgorithmInput.setDisable(disable);
        this.keySizeInput.setDisable(disable);
    }

    /**
     * Returns true when any check fails; both checks always run, so both errors can show together.
     * Common name is required and must not be blank. Email is optional and is checked with the IDN
     * email validator only when non-blank.
     */
    private boolean validateInputs(){

        boolean hasErrors = false;

        // Validate if common name input contains value
        String commonName = this.commonNameInput.getText();
        if(StringUtils.isBlank(commonName)){
            this.commonNameErrorLabel.setErrorMessage("csrGenerator.error.required");
            this.commonNameErrorLabel.setLabelText(localeService.getString(this.commonNameErrorLabel.getErrorMessage()));
            hasErrors = true;
            this.commonNameInput.getStyleClass().add("input-failed-validation");
        }
        // validate if added email is in email format
        String email = this.emailInput.getText();
        if (!StringUtils.isBlank(email)){
            if(!EmailValidator.validateIdnEmail(email)){
                this.emailErrorLabel.setErrorMessage("csrGenerator.error.invalidEmail");
                this.emailErrorLabel.setLabelText(localeService.getString(this.emailErrorLabel.getErrorMessage()));
                hasErrors = true;
                this.emailInput.getStyleClass().add("input-failed-validation");
            }
        }

        return hasErrors;
    }

    /**
     * On any real text change of the common name or email field that is marked as failed, the
     * marker class is removed and its error text and key are cleared. Typing into a field
     * therefore dismisses that field's error until the next validation.
     */
    private void failedValidationInputListeners(){
        List<Field> fields = new ArrayList<>();

        fields.add(new Field(this.commonNameInput,this.commonNameErrorLabel));
        fields.add(new Field(this.emailInput,this.emailErrorLabel));

        for(Field field : fields){
            field.input.textProperty().addListener((observable, oldValue, newValue) -> {
                if(!Objects.equals(newValue, oldValue)){
                    if (field.input.getStyleClass().contains("input-failed-validation")) {
                        Platform.runLater(() -> field.input.getStyleClass().removeAll("input-failed-validation"));
                        field.errorLabel.getLabel().setText("");
                        field.errorLabel.setErrorMessage("");
                    }
                }
            });
        }

    }

    /**
     * Pairs an input with its error label so one listener body can serve both validated fields.
     */
    private class Field {
        private TextField input;
        private ErrorLabel errorLabel;

        public Field(TextField input, ErrorLabel errorLabel){
            this.input = input;
            this.errorLabel = errorLabel;

        }
    }

}

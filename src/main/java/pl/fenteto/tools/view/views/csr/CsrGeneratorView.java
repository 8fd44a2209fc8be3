/*
 * Builds the shared form for a CSR generator screen: a common-name text field capped at 64
 * characters, a key-algorithm combo box offering RSA and EC, and a key-size combo box whose
 * options are refilled whenever the algorithm changes. The create methods assign the control
 * fields, so they must run before handleLanguageSelect, failedValidationInputListeners and
 * createGenerateCsrButtonPane, which read those fields. generateButton is never assigned here; a
 * subclass must set it before disableInputs or the button pane are used. Failed validation adds
 * the "input-failed-validation" style class and stores an error message key, and editing the field
 * or pressing clear removes both.
 */
package pl.fenteto.tools.view.views.csr;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.fenteto.tools.config.InterfaceConfig.CSRInterfaceConfig;
import pl.fenteto.tools.config.KeySizesConfig;
import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.model.ErrorLabel;
import pl.fenteto.tools.view.CustomSpinner;
import pl.fenteto.tools.view.views.GeneratorView;

@Component
public class CsrGeneratorView extends GeneratorView {

    protected static final int COLUMN_INDEX = 0;
    protected TextField commonNameInput;
    protected ComboBox<String> keyAlgorithmInput;
    protected ComboBox<Integer> keySizeInput;
    protected Button generateButton;
    protected Button clearButton;
    protected Label headerLabel;
    protected Label commonNameLabel;
    protected Label keyAlgorithmLabel;
    protected Label keySizeLabel;
    protected ErrorLabel commonNameErrorLabel;
    /**
     * Created once per view instance; createGenerateCsrButtonPane stacks it over the generate
     * button so it can be shown while generation runs.
     */
    protected final CustomSpinner spinner = new CustomSpinner();

    @Autowired
    public CsrGeneratorView(LocaleService localeService) {
        super(localeService);
    }

    /**
     * Restores the defaults: empty common name and the first entry of each combo box. Removing the
     * failure style is queued on the FX thread rather than done at once.
     */
    public void clearInputs() {
        commonNameInput.setText("");
        keyAlgorithmInput.getSelectionModel().selectFirst();
        keySizeInput.getSelectionModel().selectFirst();
        Platform.runLater(() -> commonNameInput.getStyleClass().removeAll("input-failed-validation"));
    }

    /**
     * Re-reads each control's text from the locale service by key. The error label is refreshed
     * from its stored message key, which is "" while no error is shown.
     */
    protected void handleLanguageSelect() {
        handleLanguageSelect(commonNameLabel, "csrGenerator.label.commonName");
        handleLanguageSelect(keyAlgorithmLabel, "csrGenerator.label.keyAlgorithm");
        handleLanguageSelect(keySizeLabel, "csrGenerator.label.keySize");
        handleLanguageSelect(generateButton, "csrGenerator.action.generateCsr");
        handleLanguageSelect(clearButton, "csrGenerator.action.clear");
        // Uses the key saved by validateInputs, so a visible error message is translated along
        // with everything else.
        handleLanguageSelect(commonNameErrorLabel, commonNameErrorLabel.getErrorMessage());
        handleLanguageSelect(commonNameInput, "csrGenerator.label.commonName.promptText");
    }

    /**
     * Gives the grid two columns of equal width, both CSRInterfaceConfig.COL_WIDTH.
     */
    @Override
    protected void setUpGridPane(Pos pos) {
        grid.setAlignment(pos);
        grid.setHgap(CSRInterfaceConfig.GRID_H_GAP);
        ColumnConstraints firstCol = createColumnConstraints(CSRInterfaceConfig.COL_WIDTH);
        ColumnConstraints secondCol = createColumnConstraints(CSRInterfaceConfig.COL_WIDTH);
        grid.getColumnConstraints().addAll(firstCol, secondCol);
    }

    @Override
    protected void createButtons() {
        // Only the clear button is made here; subclasses create the generate button themselves,
        // e.g. with createGenerateCsrButton.
        clearButton = createClearInputsButton();
    }

    @Override
    protected void createInputs() {
        // 64 is the longest common name the field keeps; createTextFieldWithValidation truncates
        // anything longer.
        commonNameInput = createTextFieldWithValidation("csrGeneratorInputCommonName", 64);
        keyAlgorithmInput = createKeyAlgorithmInput();
        keySizeInput = createKeySizeInput();

    }

    @Override
    protected void createLabels() {
        commonNameLabel = createInputLabel("csrGenerator.label.commonName", "csrGeneratorLabelCommonName");
        keyAlgorithmLabel = createInputLabel("csrGenerator.label.keyAlgorithm", "csrGeneratorLabelKeyAlgorithm");
        keySizeLabel = createInputLabel("csrGenerator.label.keySize", "csrGeneratorLabelKeySize");
        // Starts with an empty message key; validateInputs fills it when the common name is blank.
        commonNameErrorLabel = createErrorLabel("", "csrGeneratorLabelErrorCommonName", "csr-error-label");
    }

    protected Label createHeaderLabel(String localeConst) {
        Label label = createLabel(localeConst, "csrGeneratorHeaderLabel", "header-label");
        // Adds 37 above and 28 below the header inside its grid cell.
        GridPane.setMargin(label, new Insets(37d, 0, 28d, 0));
        return label;
    }

    protected TextField createTextFieldWithValidation(String id, int maxLength) {
        TextField textField = new TextField();

        // Truncates any edit or paste past maxLength. With maxLength 64, pasting 70 characters
        // keeps the first 64. The setText call fires this listener again, but the new value is
        // within the limit, so it stops there.
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.length() > maxLength) {
                String maxLengthString = newValue.substring(0, maxLength);
                textField.setText(maxLengthString);
            }
        });
        textField.setId(id);
        return textField;
    }

    /**
     * Clears both the stored message key and the visible text; the input's failure style class is
     * not touched here.
     */
    protected void clearErrorLabels() {
        commonNameErrorLabel.setErrorMessage("");
        commonNameErrorLabel.getLabel().setText("");
    }

    /**
     * The clear button is not in this list, so it stays usable while generation runs.
     */
    protected void disableInputs(boolean disable) {
        generateButton.setDisable(disable);
        commonNameInput.setDisable(disable);
        keyAlgorithmInput.setDisable(disable);
        keySizeInput.setDisable(disable);
    }

    /**
     * Only sets text, size, bold style and top margin; the click handler is left to the caller.
     */
    protected Button createGenerateCsrButton() {
        Button csrButton = new Button(localeService.getString("csrGenerator.action.generateCsr"));
        csrButton.setId("csrGeneratorButtonGenerateCsr");
        csrButton.setPrefWidth(CSRInterfaceConfig.MAIN_WIDTH);
        csrButton.setMinWidth(CSRInterfaceConfig.MAIN_WIDTH);
        csrButton.setStyle("-fx-font-weight: bold");
        GridPane.setMargin(csrButton, new Insets(CSRInterfaceConfig.TOP_MARGIN_BUTTON, 0d, 0d, 0d));
        return csrButton;
    }

    /**
     * @return if an error has occurred
     */
    protected boolean validateInputs() {
        // Only the common name is checked: null, empty or whitespace-only text counts as missing.
        boolean hasErrors = false;
        String commonName = commonNameInput.getText();

        if (StringUtils.isBlank(commonName)) {
            commonNameErrorLabel.setErrorMessage("csrGenerator.error.required");
            commonNameErrorLabel.setLabelText(localeService.getString(commonNameErrorLabel.getErrorMessage()));
            hasErrors = true;
            // add can put the class on more than once after repeated failures; the removeAll calls
            // elsewhere drop every copy.
            commonNameInput.getStyleClass().add("input-failed-validation");
        }
        return hasErrors;
    }

    /**
     * Reads generateButton, so it must run after the subclass has created that button. The spinner
     * is added after the button, which places it on top in the StackPane.
     */
    protected final StackPane createGenerateCsrButtonPane() {
        StackPane pane = new StackPane();
        spinner.setSpinnerPosition(generateButton);
        pane.setMaxWidth(generateButton.getMaxWidth());
        pane.getChildren().addAll(generateButton, spinner);
        GridPane.setMargin(pane, new Insets(CSRInterfaceConfig.TOP_MARGIN_BUTTON, 0d, 0d, 0d));
        return pane;
    }

    private ComboBox<String> createKeyAlgorithmInput() {
        // Options are the enum constant names, so KeyAlgorithmEnum.valueOf can turn the selection
        // back into an enum.
        ObservableList<String> options = FXCollections.observableArrayList(
                KeyAlgorithmEnum.RSA.name(),
                KeyAlgorithmEnum.EC.name()
        );
        ComboBox<String> comboBox = new ComboBox<>(options);
        comboBox.setId("csrGeneratorInputKeyAlgorithm");
        // Each selection refills the key-size list to match the chosen algorithm.
        comboBox.setOnAction(event -> handleKeyAlgorithmSelect());
        comboBox.getSelectionModel().selectFirst();
        comboBox.getStyleClass().add("key-combo-box");

        return comboBox;
    }

    private ComboBox<Integer> createKeySizeInput() {
        // Starts with the RSA sizes because RSA is the first algorithm option and is selected by
        // default.
        ObservableList<Integer> options = FXCollections.observableArrayList(KeySizesConfig.RSA_KEY_SIZES);
        ComboBox<Integer> comboBox = new ComboBox<>(options);
        comboBox.setId("csrGeneratorInputKeySize");
        comboBox.getSelectionModel().selectFirst();
        comboBox.getStyleClass().add("key-combo-box");

        return comboBox;
    }

    private void handleKeyAlgorithmSelect() {
        String keyAlgorithm = keyAlgorithmInput.getValue();
        // The value can be null when nothing is selected; in that case the current sizes are left
        // alone.
        if (keyAlgorithm != null) {
            keySizeInput.getItems().clear();
            keySizeInput.getItems().addAll(KeySizesConfig.getKeySizes(keyAlgorithm));
            keySizeInput.getSelectionModel().selectFirst();
        }
    }

    private Button createClearInputsButton() {
        Button button = new Button(localeService.getString("csrGenerator.action.clear"));
        button.setId("csrGeneratorButtonClearInputs");
        // Resets both the field values and any error text, so the form returns to its starting
        // state.
        button.setOnAction(event -> {
            clearInputs();
            clearErrorLabels();
        });
        button.getStyleClass().add("clear-button");
        GridPane.setMargin(button,
                new Insets(CSRInterfaceConfig.TOP_MARGIN_CLEAR_BUTTON, 0, CSRInterfaceConfig.BOTTOM_MARGIN_CLEAR_BUTTON, 0));
        return button;
    }

     /**
      * For each input/error-label pair, any real text change made while the field is marked as
      * failed removes the failure style and clears the error label. Objects.equals skips
      * notifications where the text did not change. clearInputs also triggers this through its
      * setText call.
      */
     protected void failedValidationInputListeners() {
        List<Field> fields = new ArrayList<>();
        fields.add(new Field(commonNameInput, commonNameErrorLabel));

        for (Field field : fields) {
            field.input.textProperty().addListener((observable, oldValue, newValue) -> {
                if (!Objects.equals(newValue, oldValue)) {
                    if (field.input.getStyleClass().contains("input-failed-validation")) {

                        Platform.runLater(() -> {
                          field.input.getStyleClass().removeAll("input-failed-validation");
                        });

                        field.errorLabel.getLabel().setText("");
                        field.errorLabel.setErrorMessage("");
                    }
                }
            });
        }
    }

    /**
     * Pairs an input with the error label that reports on it, so failedValidationInputListeners
     * can clear both together.
     */
    protected static class Field {
        protected TextField input;
        protected ErrorLabel errorLabel;

        public Field(TextField input, ErrorLabel errorLabel) {
            this.input = input;
            this.errorLabel = errorLabel;
        }
    }
}

/*
 * Builds the PFX screen: a certificate and its private key, each pasted as PEM or loaded from a
 * file, and a password. Generate checks that the certificate parses and that the key is valid and
 * not encrypted, marking each failing field as the CSR forms do. It then asks where to save and
 * writes the PKCS#12 file from PfxGenerator, confirming it in place on the stack pane that
 * MainScene hands in. createBorderPane must run first, because it supplies the stage and that pane.
 */
package pl.fenteto.tools.view.views;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateEncodingException;
import java.util.Objects;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.fenteto.tools.config.IdsConfig.PfxGeneratorTab;
import pl.fenteto.tools.config.InterfaceConfig.PfxInterfaceConfig;
import pl.fenteto.tools.helper.PathsHelper;
import pl.fenteto.tools.helper.PrivateKeyHelper;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.model.ErrorLabel;
import pl.fenteto.tools.pfx.PfxGenerator;
import pl.fenteto.tools.utils.PemUtils;
import pl.fenteto.tools.view.MyPasswordFieldSkin;
import pl.fenteto.tools.view.util.DialogUtil;

/**
 * The constructor builds every control, so they all exist before createBorderPane places them in
 * the grid.
 */
@Component
public class PfxGeneratorView extends GeneratorView {

    private static final Logger LOG = LoggerFactory.getLogger(PfxGeneratorView.class);
    /**
     * All four patterns go into one extension filter, under a single description.
     */
    private static final String[] PEM_FORMATS = {"*.pem", "*.crt", "*.cer", "*.key"};
    private static final String PFX_FORMAT = "*.pfx";
    private static final String PFX_FILENAME = "certificate.pfx";
    /**
     * The style class that marks a field as failed; clearErrorOnEdit uses its presence to decide
     * whether an edit must clear an error.
     */
    private static final String FAILED_VALIDATION = "input-failed-validation";
    /**
     * Matches the four column constraints added in setUpGridPane; addNodes spans the text areas
     * over the first three columns and puts their buttons in the last one.
     */
    private static final int COLUMNS = 4;

    private Label headerLabel;
    private Label certificateLabel;
    private Label privateKeyLabel;
    private Label passwordLabel;
    private ErrorLabel certificateErrorLabel;
    private ErrorLabel privateKeyErrorLabel;
    private TextArea certificateInput;
    private TextArea privateKeyInput;
    private PasswordField passwordInput;
    private Button loadCertificateButton;
    private Button loadPrivateKeyButton;
    private Button generateButton;
    private Button clearButton;
    /**
     * Null until createBorderPane runs; the confirmation alert in executeGenerate is shown on it.
     */
    private StackPane stackPane;

    @Autowired
    public PfxGeneratorView(LocaleService localeService) {
        super(localeService);
        createButtons();
        createInputs();
        createLabels();
        // Runs after the three create calls because it sets the text of every control they made,
        // error labels included; the listeners below likewise need the inputs and error labels to
        // exist.
        handleLanguageSelect();
        clearErrorOnEdit(certificateInput, certificateErrorLabel);
        clearErrorOnEdit(privateKeyInput, privateKeyErrorLabel);
    }

    /**
     * The stage and pane are stored before layout because the file dialogs and the confirmation
     * alert read these fields later.
     */
    public BorderPane createBorderPane(StackPane stackPane, Stage stage) {
        this.stage = stage;
        this.stackPane = stackPane;
        setUpGridPane(Pos.TOP_CENTER);
        addNodes();
        return createScrollableBorderPane();
    }

    /**
     * Fetches each text again from its key in the current language of LocaleService; the error
     * labels pass the key they hold now, which showError and clearError keep up to date.
     */
    public void handleLanguageSelect() {
        handleLanguageSelect(headerLabel, "pfxGenerator.tab");
        handleLanguageSelect(certificateLabel, "pfxGenerator.label.certificate");
        handleLanguageSelect(privateKeyLabel, "pfxGenerator.label.privateKey");
        handleLanguageSelect(passwordLabel, "pfxGenerator.label.password");
        handleLanguageSelect(passwordInput, "pfxGenerator.label.password.promptText");
        // The text areas get their prompt text directly from getString, so the value is fixed at
        // the moment of the call and changes only when this method runs again.
        certificateInput.setPromptText(localeService.getString("pfxGenerator.label.certificate.promptText"));
        privateKeyInput.setPromptText(localeService.getString("pfxGenerator.label.privateKey.promptText"));
        handleLanguageSelect(loadCertificateButton, "pfxGenerator.action.load");
        handleLanguageSelect(loadPrivateKeyButton, "pfxGenerator.action.load");
        handleLanguageSelect(generateButton, "pfxGenerator.action.generatePfx");
        handleLanguageSelect(clearButton, "pfxGenerator.action.clear");
        handleLanguageSelect(certificateErrorLabel, certificateErrorLabel.getErrorMessage());
        handleLanguageSelect(privateKeyErrorLabel, privateKeyErrorLabel.getErrorMessage());
    }

    @Override
    protected void setUpGridPane(Pos pos) {
        grid.setAlignment(pos);
        grid.setHgap(PfxInterfaceConfig.GRID_HGAP);
        grid.setVgap(PfxInterfaceConfig.GRID_VGAP);
        grid.setPadding(PfxInterfaceConfig.GRID_PADDING);
        // addAll appends the four width constraints to any the grid already holds.
        grid.getColumnConstraints().addAll(
                createColumnConstraints(PfxInterfaceConfig.FIRST_COL_WIDTH),
                createColumnConstraints(PfxInterfaceConfig.SECOND_COL_WIDTH),
                createColumnConstraints(PfxInterfaceConfig.THIRD_COL_WIDTH),
                createColumnConstraints(PfxInterfaceConfig.FOURTH_COL_WIDTH));
    }

    @Override
    protected void createButtons() {
        loadCertificateButton = createButton("pfxGenerator.action.load", PfxGeneratorTab.BUTTON_LOAD_CERTIFICATE);
        loadCertificateButton.setOnAction(event ->
                loadFile(certificateInput, "pfxGenerator.action.load.certificate.title"));
        loadPrivateKeyButton = createButton("pfxGenerator.action.load", PfxGeneratorTab.BUTTON_LOAD_PRIVATE_KEY);
        loadPrivateKeyButton.setOnAction(event ->
                loadFile(privateKeyInput, "pfxGenerator.action.load.privateKey.title"));

        generateButton = createButton("pfxGenerator.action.generatePfx", PfxGeneratorTab.BUTTON_GENERATE_PFX);
        // The maximum width lets the button grow across all four columns it spans in addNodes.
        generateButton.setMaxWidth(Double.MAX_VALUE);
        generateButton.setStyle("-fx-font-weight: bold");
        generateButton.setOnAction(event -> executeGenerate());
        // Insets are top, right, bottom, left, so this puts 40 pixels above the button and nothing
        // on the other sides.
        GridPane.setMargin(generateButton, new Insets(40d, 0d, 0d, 0d));

        // The extra "clear-button" style class sets this button apart; it empties all three fields
        // and both errors.
        clearButton = createButton("pfxGenerator.action.clear", PfxGeneratorTab.BUTTON_CLEAR_INPUTS, "clear-button");
        clearButton.setOnAction(event -> clearInputs());
    }

    @Override
    protected void createInputs() {
        certificateInput = createTextArea(PfxGeneratorTab.INPUT_CERTIFICATE);
        privateKeyInput = createTextArea(PfxGeneratorTab.INPUT_PRIVATE_KEY);
        passwordInput = new PasswordField();
        passwordInput.setId(PfxGeneratorTab.INPUT_PASSWORD);
        passwordInput.setSkin(new MyPasswordFieldSkin(passwordInput));
    }

    @Override
    protected void createLabels() {
        headerLabel = createLabel("pfxGenerator.tab", PfxGeneratorTab.HEADER_LABEL, "header-label");
        // A 28-pixel gap below the header, before the certificate label.
        GridPane.setMargin(headerLabel, new Insets(0, 0, 28d, 0));
        certificateLabel = createInputLabel("pfxGenerator.label.certificate", PfxGeneratorTab.LABEL_CERTIFICATE);
        privateKeyLabel = createInputLabel("pfxGenerator.label.privateKey", PfxGeneratorTab.LABEL_PRIVATE_KEY);
        passwordLabel = createInputLabel("pfxGenerator.label.password", PfxGeneratorTab.LABEL_PASSWORD);
        // Both error labels start with the no-error key EMPTY_FIELD, so no error shows until
        // validation fails.
        certificateErrorLabel = createErrorLabel(EMPTY_FIELD, PfxGeneratorTab.LABEL_ERROR_CERTIFICATE, "csr-error-label");
        privateKeyErrorLabel = createErrorLabel(EMPTY_FIELD, PfxGeneratorTab.LABEL_ERROR_PRIVATE_KEY, "csr-error-label");
    }

    private TextArea createTextArea(String id) {
        TextArea textArea = new TextArea();
        textArea.setId(id);
        // Six rows is only the preferred height; the area still accepts a PEM text of any length.
        textArea.setPrefRowCount(6);
        return textArea;
    }

    private void addNodes() {
        // With COLUMNS 4, inputSpan is 3: rows 0 to 9 hold the header and clear button, then the
        // certificate label, input and error, the key label, input and error, the password label
        // and input (two columns wide), and finally the generate button.
        final int inputSpan = COLUMNS - 1;
        GridPane.setHalignment(clearButton, HPos.RIGHT);
        GridPane.setHalignment(passwordInput, HPos.LEFT);

        grid.add(headerLabel,                        0, 0, inputSpan, 1);
        grid.add(clearButton,                        inputSpan, 0, 1, 1);
        grid.add(certificateLabel,                   0, 1, COLUMNS, 1);
        grid.add(certificateInput,                   0, 2, inputSpan, 1);
        grid.add(loadCertificateButton,              inputSpan, 2, 1, 1);
        grid.add(certificateErrorLabel.getLabel(),   0, 3, COLUMNS, 1);
        grid.add(privateKeyLabel,                    0, 4, COLUMNS, 1);
        grid.add(privateKeyInput,                    0, 5, inputSpan, 1);
        grid.add(loadPrivateKeyButton,               inputSpan, 5, 1, 1);
        grid.add(privateKeyErrorLabel.getLabel(),    0, 6, COLUMNS, 1);
        grid.add(passwordLabel,                      0, 7, COLUMNS, 1);
        grid.add(passwordInput,                      0, 8, 2, 1);
        grid.add(generateButton,                     0, 9, COLUMNS, 1);
    }

    /**
     * Puts the text of a chosen PEM file into the given area; the open dialog starts in the folder
     * last used.
     */
    private void loadFile(TextArea input, String titleProperty) {
        // A new chooser each time, so the filter below is its only filter.
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(localeService.getString(titleProperty));
        fileChooser.setInitialDirectory(PathsHelper.getPath().toAbsolutePath().toFile());
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(
                localeService.getString("pfxGenerator.action.load.fileFormat.description"), PEM_FORMATS));

        File selectedFile = fileChooser.showOpenDialog(stage);
        // showOpenDialog returns null on cancel; the area and the saved path then stay as they
        // were.
        if (selectedFile != null) {
            PathsHelper.setLatestPath(selectedFile.toPath());
            try {
                // Files.readString decodes as UTF-8 and throws an IOException on malformed input;
                // the error is then only logged, the area keeps its previous text and the user
                // sees no message.
                input.setText(Files.readString(selectedFile.toPath()));
            } catch (IOException ex) {
                LOG.error("Could not read file", ex);
            }
        }
    }

    private void executeGenerate() {
        // Earlier errors are cleared first, so only the failures of this run stay marked.
        clearErrorLabels();
        // validateInputs returns true when something failed, so a true result stops here before
        // any dialog opens.
        if (validateInputs()) {
            return;
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(localeService.getString("pfxGenerator.action.save.title"));
        fileChooser.setInitialFileName(PFX_FILENAME);
        fileChooser.setInitialDirectory(PathsHelper.getPath().toAbsolutePath().toFile());
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(
                localeService.getString("pfxGenerator.action.save.fileFormat.description"), PFX_FORMAT));

        File selectedFile = fileChooser.showSaveDialog(stage);
        // Cancelling the save dialog logs the event and returns before anything is generated.
        if (selectedFile == null) {
            LOG.info("Saving PFX to file was aborted");
            return;
        }
        // The path is stored before writing, so it changes even when generation or the write fails
        // below.
        PathsHelper.setLatestPath(selectedFile.toPath());

        try {
            // The arguments are evaluated before Files.write runs, so if PfxGenerator.generate
            // throws, the chosen file is never touched; otherwise an existing file is truncated
            // and overwritten. An empty password field gives an empty char array.
            Files.write(selectedFile.toPath(), PfxGenerator.generate(certificateInput.getText(),
                    privateKeyInput.getText(), passwordInput.getText().toCharArray()));
            LOG.info("Saved PFX to file");
            // The absolute path is appended directly after the content text, with nothing in
            // between.
            DialogUtil.showAlert(stackPane, localeService.getString("pfxGenerator.action.save.confirm.header"),
                    localeService.getString("pfxGenerator.action.save.confirm.content") + selectedFile.getAbsolutePath(),
                    PfxGeneratorTab.BUTTON_GENERATE_PFX_CONFIRM, localeService.getString("alert.button"));
        } catch (IOException | GeneralSecurityException ex) {
            // A failure is only logged; no alert is shown, so the user gets no confirmation.
            LOG.error("Could not save PFX file", ex);
        }
    }

    /**
     * @return if an error has occurred
     */
    private boolean validateInputs() {
        // Both checks always run, so one click can mark both fields at once.
        boolean hasErrors = false;
        try {
            // Only whether the parse succeeds matters; its result is dropped and PfxGenerator
            // parses the text again.
            PemUtils.parseCertificate(certificateInput.getText());
        } catch (CertificateEncodingException ex) {
            showError(certificateInput, certificateErrorLabel, "pfxGenerator.error.invalidCertificate");
            hasErrors = true;
        }

        PrivateKeyHelper privateKeyHelper = new PrivateKeyHelper(privateKeyInput.getText());
        // Encryption is tested first, so an encrypted key gets the encrypted-key message and never
        // the invalid-key one, even if isKeyValid would also fail.
        if (privateKeyHelper.isEncrypted()) {
            showError(privateKeyInput, privateKeyErrorLabel, "pfxGenerator.error.encryptedPrivateKey");
            hasErrors = true;
        } else if (!privateKeyHelper.isKeyValid()) {
            showError(privateKeyInput, privateKeyErrorLabel, "pfxGenerator.error.invalidPrivateKey");
            hasErrors = true;
        }
        return hasErrors;
    }

    private void showError(TextArea input, ErrorLabel errorLabel, String errorMessage) {
        // The key is stored before the text so that handleLanguageSelect can look the message up
        // again in another language.
        errorLabel.setErrorMessage(errorMessage);
        errorLabel.setLabelText(localeService.getString(errorMessage));
        // Each call adds the class once more; executeGenerate clears errors first, so normally
        // only one copy is present.
        input.getStyleClass().add(FAILED_VALIDATION);
    }

    private void clearError(TextArea input, ErrorLabel errorLabel) {
        // removeAll drops every copy of the class, not just the first.
        input.getStyleClass().removeAll(FAILED_VALIDATION);
        errorLabel.setErrorMessage(EMPTY_FIELD);
        errorLabel.setLabelText(EMPTY_FIELD);
    }

    private void clearErrorLabels() {
        clearError(certificateInput, certificateErrorLabel);
        clearError(privateKeyInput, privateKeyErrorLabel);
    }

    private void clearInputs() {
        // When a field already holds EMPTY_FIELD, setText causes no change, so the edit listener
        // does not fire and clearErrorLabels below is what clears that field's marker.
        certificateInput.setText(EMPTY_FIELD);
        privateKeyInput.setText(EMPTY_FIELD);
        passwordInput.setText(EMPTY_FIELD);
        clearErrorLabels();
    }

    /**
     * Editing a field marked as failed removes the marker and its error, as on the CSR forms.
     */
    private void clearErrorOnEdit(TextArea input, ErrorLabel errorLabel) {
        input.textProperty().addListener((observable, oldValue, newValue) -> {
            // The listener reacts only to a real change in a field that is marked, so edits to
            // fields without an error leave the labels alone.
            if (!Objects.equals(newValue, oldValue) && input.getStyleClass().contains(FAILED_VALIDATION)) {
                // Only this field's error is cleared; the other field keeps its marker until it is
                // edited or Generate runs again.
                clearError(input, errorLabel);
            }
        });
    }
}

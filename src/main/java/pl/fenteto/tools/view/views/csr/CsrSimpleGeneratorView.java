/*
 * Simple CSR generator screen built on the shared form. The constructor creates the controls in a
 * fixed order, and createBorderPane then lays them out once the stage and main scene are supplied.
 * A generate click validates the common name, then runs CSR and private key generation on a new
 * thread and stores the results in fields. On success the results go to the output view and the
 * main scene switches to it. On failure the inputs and button label are restored and no message is
 * shown.
 */
package pl.fenteto.tools.view.views.csr;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.fenteto.tools.config.InterfaceConfig.CSRInterfaceConfig;
import pl.fenteto.tools.csr.CsrData;
import pl.fenteto.tools.csr.CsrGenerator;
import pl.fenteto.tools.csr.CsrSimpleGenerator;
import pl.fenteto.tools.csr.constants.HashAlgorithmEnum;
import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.view.MainScene;
import pl.fenteto.tools.view.views.csr.output.CsrSimpleGeneratorOutputView;

@Component
public class CsrSimpleGeneratorView extends CsrGeneratorView {
    private final CsrSimpleGeneratorOutputView csrGeneratorOutputView;
    protected final StackPane generateCsrButtonPane;
    private MainScene mainScene;
    /**
     * csrData, csr and privateKey are written by the background task and read by its success
     * handler to fill the output view.
     */
    private CsrData csrData;
    private String csr;
    private String privateKey;

    @Autowired
    public CsrSimpleGeneratorView(LocaleService localeService, CsrSimpleGeneratorOutputView csrGeneratorOutputView) {
        super(localeService);
        this.csrGeneratorOutputView = csrGeneratorOutputView;
        // Buttons and labels must exist before handleLanguageSelect and the button pane use them;
        // generateButton comes from createButtons, which the pane needs.
        createButtons();
        createInputs();
        createLabels();
        handleLanguageSelect();
        failedValidationInputListeners();
        generateCsrButtonPane = createGenerateCsrButtonPane();
    }

    @Override
    public final void handleLanguageSelect() {
        super.handleLanguageSelect();
        handleLanguageSelect(headerLabel, "simpleCsrGenerator.tab");
    }

    /**
     * Must be called before any generation finishes, because showSuccessWindow uses the stage and
     * mainScene stored here.
     */
    public BorderPane createBorderPane(Stage stage, MainScene mainScene) {
        this.stage = stage;
        this.mainScene = mainScene;
        setUpGridPane();
        addNodes();
        BorderPane pane = new BorderPane();
        pane.setCenter(grid);

        return pane;
    }

    @Override
    protected final void createButtons() {
        super.createButtons();
        generateButton = createGenerateCsrButton();
        generateButton.setOnAction(event -> executeGenerate());
    }

    @Override
    protected final void createLabels() {
        super.createLabels();
        headerLabel = createHeaderLabel("simpleCsrGenerator.tab");
    }

    private void setUpGridPane() {
        super.setUpGridPane(Pos.TOP_CENTER);
        grid.setPadding(new Insets(CSRInterfaceConfig.HEADER_TOP_PADDING_FOR_SIMPLE_VIEW, 0, 0, 0));
    }

    private void addNodes() {
        final int colspan = 2;
        GridPane.setHalignment(clearButton, HPos.RIGHT);
        GridPane.setHalignment(generateCsrButtonPane, HPos.CENTER);
        // Both combo boxes follow the grid's width, within the column widths set in setUpGridPane.
        keyAlgorithmInput.prefWidthProperty().bind(grid.widthProperty());
        keySizeInput.prefWidthProperty().bind(grid.widthProperty());

        grid.add(headerLabel, COLUMN_INDEX, 0, 1, 1);
        grid.add(clearButton, 1, 0, 1, 1);

        // The common-name rows span both columns; the algorithm and size pickers sit side by side
        // in rows 19 and 20.
        grid.add(commonNameLabel, COLUMN_INDEX, 1, colspan, 1);
        grid.add(commonNameInput, COLUMN_INDEX, 2, colspan, 1);
        grid.add(commonNameErrorLabel.getLabel(), COLUMN_INDEX, 3, colspan, 1);

        grid.add(keyAlgorithmLabel, COLUMN_INDEX, 19, 1, 1);
        grid.add(keyAlgorithmInput, COLUMN_INDEX, 20, 1, 1);

        grid.add(keySizeLabel, COLUMN_INDEX + 1, 19, 1, 1);
        grid.add(keySizeInput, COLUMN_INDEX + 1, 20, 1, 1);
        grid.add(generateCsrButtonPane, COLUMN_INDEX, 22, colspan, 1);
    }

    private void executeGenerate() {
        // Inputs are locked before validating. If validation fails they are unlocked and nothing
        // starts. The result fields are nulled so old output cannot carry over.
        disableInputs(true);
        clearErrorLabels();
        csr = null;
        privateKey = null;

        if (validateInputs()) {
            disableInputs(false);
            return;
        }
        Task<Void> task = createGenerateTask();
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Builds a background task that generates the CSR and private key while the spinner is shown.
     *
     * @return Task
     */
    private Task<Void> createGenerateTask() {
        // call runs off the FX thread, so the spinner and button text changes are queued with
        // Platform.runLater.
        Task<Void> task = new Task<>() {
            @Override
            protected Void call() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException, IOException {
                Platform.runLater(() -> spinner.showSpinner(true));
                Platform.runLater(() -> generateButton.setText(""));

                csrData = buildCsrData();
                CsrGenerator csrGenerator = new CsrSimpleGenerator(csrData);
                csr = csrGenerator.generateCsr();
                privateKey = csrGenerator.generatePrivateKey();

                return null;
            }
        };
        // Runs on the FX thread after call returns. It unlocks the form, hides the spinner,
        // restores the button label and opens the output view.
        task.setOnSucceeded(event -> {
            disableInputs(false);
            spinner.showSpinner(false);
            Platform.runLater(() -> generateButton.setText(localeService.getString("csrGenerator.action.generateCsr")));
            showSuccessWindow(csrData);
        });
        // Any exception from call ends up here; the form is unlocked and the label restored, but
        // the error is not shown.
        task.setOnFailed(event -> {
            disableInputs(false);
            spinner.showSpinner(false);
            Platform.runLater(() -> generateButton.setText(localeService.getString("csrGenerator.action.generateCsr")));
        });

        return task;
    }

    private void showSuccessWindow(CsrData csrData) {
        csrGeneratorOutputView.setUpData(csr, privateKey, csrData);
        mainScene.showSimpleOutputView(stage);
    }

    private CsrData buildCsrData() {
        // The algorithm string maps back to the enum because the combo box items are enum names;
        // the hash algorithm is always SHA256.
        CsrData newCsrData = new CsrData();
        newCsrData.setCommonName(commonNameInput.getText());
        newCsrData.setKeyAlgorithm(KeyAlgorithmEnum.valueOf(keyAlgorithmInput.getSelectionModel().getSelectedItem()));
        newCsrData.setKeySize(keySizeInput.getSelectionModel().getSelectedItem());
        newCsrData.setHashAlgorithm(HashAlgorithmEnum.SHA256);

        return newCsrData;
    }
}

/*
 * Shows the result of CSR generation as a JavaFX screen: a header, a CSR panel listing the subject
 * fields, a private key panel showing algorithm and key size, and two buttons that go back to the
 * form. The constructor builds every control once; createBorderPane then lays them into the shared
 * grid and stores the stage, stack pane and main scene the handlers need, and setUpData fills in
 * the CSR and private key texts and the subject details for each result. Each panel's copy button
 * puts its trimmed text on the system clipboard, and its save button writes that text to a file
 * picked in a save dialog, confirming success in an alert. Texts come from LocaleService and are
 * refreshed by handleLanguageSelect.
 */
package pl.fenteto.tools.view.views;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.fenteto.tools.config.InterfaceConfig.OutputInterfaceConfig;
import pl.fenteto.tools.csr.CsrData;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.view.MainScene;
import pl.fenteto.tools.view.util.DialogUtil;
import pl.fenteto.tools.view.util.PathsUtil;

public class CsrGeneratorOutputView {

    private static final Logger LOGGER = LoggerFactory.getLogger(CsrGeneratorOutputView.class);

    /**
     * Glob patterns for the save dialog's extension filter; both panels offer the same pattern.
     */
    private static final String CSR_FORMAT = "*.pem";
    private static final String PRIVATE_KEY_FORMAT = "*.pem";

    /**
     * Names suggested by the save dialog; the user can change them before saving.
     */
    private static final String CSR_FILENAME = "csr.pem";
    private static final String PRIVATE_KEY_FILENAME = "privateKey.pem";

    private final LocaleService localeService;

    private final GridPane grid;

    private final Label csrLabel;
    private final Label privateKeyLabel;

    private final GridPane csrPane;
    /**
     * Not final because createCsrDataContainer assigns it from inside the constructor's pane
     * building; loadCsrData empties and refills it on each setUpData call.
     */
    private VBox csrDataContainer;
    private final Button csrCopyButton;
    private final Button csrDownloadButton;

    private final GridPane privateKeyPane;
    private final Button privateKeyCopyButton;
    private final Button privateKeyDownloadButton;

    private final Button correctDataButton;
    private final Button generateNewCsr;

    private final Label commonNameLabel;
    private final Label algorithmAndKeyLabel;

    /**
     * Set only by setUpData; every copy and save handler calls trim on these, so setUpData must
     * run before any of those buttons is used.
     */
    private String csr;
    private String privateKey;

    /**
     * Null until createBorderPane stores them; the save handlers and the two form buttons read
     * them when clicked.
     */
    private Stage stage;
    private StackPane stackPane;
    private MainScene mainScene;

    @Autowired
    public CsrGeneratorOutputView(LocaleService localeService) {
        this.localeService = localeService;
        grid = new GridPane();

        csrLabel = createLabel("csrGenerator.label.csr.info", "csrGeneratorLabelCsr");
        privateKeyLabel = createLabel("csrGenerator.label.privateKey.info", "csrGeneratorLabelPrivateKey");
        commonNameLabel = new Label();
        algorithmAndKeyLabel = new Label();

        // The buttons and labels must exist before the panes are built, because createCsrGridPane
        // and createPrivateKeyGridPane put these same instances into their boxes; swapping the
        // order would hand null nodes to the VBox constructors.
        csrCopyButton = createCsrCopyButton();
        csrDownloadButton = createSaveCsrButton();
        csrPane = createCsrGridPane();

        privateKeyCopyButton = createCopyPrivateKeyButton();
        privateKeyDownloadButton = createSavePrivateKeyButton();
        privateKeyPane = createPrivateKeyGridPane();

        correctDataButton = createCorrectDataButton();
        generateNewCsr = createGenerateNewCsr();

        csrLabel.getStyleClass().add("header-label");
        commonNameLabel.getStyleClass().add("inner-grid-header");
        privateKeyLabel.getStyleClass().add("inner-grid-header");
    }

    /**
     * Re-reads every localized text after a language change; unlike updateLanguage it also resets
     * the private key label.
     */
    public void handleLanguageSelect() {
        csrLabel.setText(localeService.getString("csrGenerator.label.output.header"));
        privateKeyLabel.setText(localeService.getString("csrGenerator.label.privateKey.info"));

        csrCopyButton.setText(localeService.getString("csrGenerator.action.copy"));
        csrDownloadButton.setText(localeService.getString("csrGenerator.action.save"));

        privateKeyCopyButton.setText(localeService.getString("csrGenerator.action.copy"));
        privateKeyDownloadButton.setText(localeService.getString("csrGenerator.action.save"));

        correctDataButton.setText(localeService.getString("csrGenerator.action.correct"));
        generateNewCsr.setText(localeService.getString("csrGenerator.action.generate"));
    }

    /**
     * Call once per instance: it adds the shared nodes and column constraints to the single grid
     * field, so a second call would place the same nodes into that grid again.
     */
    public BorderPane createBorderPane(StackPane stackPane, Stage stage, MainScene mainScene) {
        this.stage = stage;
        this.mainScene = mainScene;
        this.stackPane = stackPane;

        setUpGridPane();
        addNodes();

        BorderPane pane = new BorderPane();
        pane.setCenter(grid);

        return pane;
    }

    /**
     * May be called repeatedly for new results, since loadCsrData clears the previous subject rows
     * before adding the new ones.
     */
    public void setUpData(String csr, String privateKey, CsrData csrData) {
        this.csr = csr;
        this.privateKey = privateKey;

        loadCsrData(csrData);
        updateLanguage();
    }

    /**
     * Rebuilds the CSR panel's text column: the common name comes first as a header-styled label,
     * then one row for each present field in the order email, organization, unit, country,
     * locality; absent fields add nothing.
     */
    private void loadCsrData(CsrData csrData) {
        List<List<String>> list = new ArrayList<>();
        // Clearing first keeps rows from an earlier result from piling up when the view is reused.
        csrDataContainer.getChildren().clear();
        // Fixed 420 both as preferred and minimum width, so the grid cannot squeeze the common
        // name narrower than that.
        int columnWidth = 420;
        commonNameLabel.setPrefWidth(columnWidth);
        commonNameLabel.setMinWidth(columnWidth);
        if (csrData.hasCommonName()) {
            commonNameLabel.setText(csrData.getCommonName());
            csrDataContainer.getChildren().add(commonNameLabel);
        }
        if (csrData.hasEmailAddress()) {
            list.add(Arrays.asList(
                    localeService.getString("csrGenerator.output.email.label"),
                    csrData.getEmail()
            ));
        }
        if (csrData.hasOrganization()) {
            list.add(Arrays.asList(
                    localeService.getString("csrGenerator.output.organization.label"),
                    csrData.getOrganization()
            ));
        }
        if (csrData.hasOrganizationalUnit()) {
            list.add(Arrays.asList(
                    localeService.getString("csrGenerator.output.organizationUnit.label"),
                    csrData.getOrganizationUnit()
            ));
        }
        // The country row shows only the country's code rather than its full name.
        if (csrData.hasCountry()) {
            list.add(Arrays.asList(
                    localeService.getString("csrGenerator.output.country.label"),
                    csrData.getCountry().getCode()
            ));
        }
        if (csrData.hasLocality()) {
            list.add(Arrays.asList(
                    localeService.getString("csrGenerator.output.locality.label"),
                    csrData.getLocality()
            ));
        }
        // Each row is the localized label joined directly to the value with nothing between them,
        // so any separator such as a colon and space must be part of the label text itself.
        for (List<String> innerList : list) {
            Label dataLabel = createCsrDataLabel(String.format("%s%s", innerList.get(0), innerList.get(1)));
            csrDataContainer.getChildren().add(dataLabel);
        }

        // Shown in the private key panel, for example algorithm RSA and size 2048 give "RSA 2048".
        algorithmAndKeyLabel.setText(String.format("%s %s", csrData.getKeyAlgorithm(), csrData.getKeySize()));
    }

    /**
     * Refreshes the texts of the header and the six buttons after new data is loaded; the header
     * switches to the output header key here.
     */
    private void updateLanguage() {
        csrLabel.setText(localeService.getString("csrGenerator.label.output.header"));
        csrCopyButton.setText(localeService.getString("csrGenerator.action.copy"));
        csrDownloadButton.setText(localeService.getString("csrGenerator.action.save"));
        privateKeyCopyButton.setText(localeService.getString("csrGenerator.action.copy"));
        privateKeyDownloadButton.setText(localeService.getString("csrGenerator.action.save"));
        correctDataButton.setText(localeService.getString("csrGenerator.action.correct"));
        generateNewCsr.setText(localeService.getString("csrGenerator.action.generate"));
    }

    /**
     * The header and both panels span both columns in rows 0 to 2; row 3 holds the two form
     * buttons side by side, one per column.
     */
    private void addNodes() {
        int colspan = 2;
        grid.add(csrLabel, 0, 0, colspan, 1);
        grid.add(csrPane, 0, 1, colspan, 1);
        grid.add(privateKeyPane, 0, 2, colspan, 1);
        grid.add(correctDataButton, 0, 3);
        grid.add(generateNewCsr, 1, 3);
    }

    /**
     * Margins put the outside value on each button's outer edge and the inside value on the edge
     * facing the other button, so the gap between them is twice the inside margin.
     */
    private void setUpGridPane() {
        grid.setAlignment(Pos.TOP_CENTER);
        grid.setVgap(OutputInterfaceConfig.GRID_GAP);
        grid.setPadding(new Insets(OutputInterfaceConfig.GRID_TOP_PADDING, 0, 0, 0));

        GridPane.setHalignment(csrLabel, HPos.CENTER);

        GridPane.setMargin(correctDataButton, new Insets(OutputInterfaceConfig.BUTTONS_MARGIN_INSIDE,
                OutputInterfaceConfig.BUTTONS_MARGIN_INSIDE, 0, OutputInterfaceConfig.BUTTONS_MARGIN_OUTSIDE));
        GridPane.setMargin(generateNewCsr, new Insets(OutputInterfaceConfig.BUTTONS_MARGIN_INSIDE,
                OutputInterfaceConfig.BUTTONS_MARGIN_OUTSIDE, 0, OutputInterfaceConfig.BUTTONS_MARGIN_INSIDE));

        // Two equal-width outer columns, which the panels span and the two bottom buttons split.
        ColumnConstraints firstColConstraints = new ColumnConstraints();
        firstColConstraints.setPrefWidth(OutputInterfaceConfig.COL_WIDTH);

        ColumnConstraints secondColConstraints = new ColumnConstraints();
        secondColConstraints.setPrefWidth(OutputInterfaceConfig.COL_WIDTH);

        grid.getColumnConstraints().addAll(firstColConstraints, secondColConstraints);
    }

    /**
     * Shared layout for both panels: column 0 holds the image, column 1 the text, column 2 stays
     * empty as a spacer, and column 3 holds the copy and save buttons.
     */
    private GridPane setUpInnerGrid() {
        GridPane gridPane = new GridPane();

        ColumnConstraints firstColConstraints = new ColumnConstraints();
        firstColConstraints.setPrefWidth(OutputInterfaceConfig.INNER_COL_GRID);

        ColumnConstraints secondColConstraints = new ColumnConstraints();
        secondColConstraints.setPrefWidth(OutputInterfaceConfig.INNER_WIDER_COL_GRID);

        ColumnConstraints thirdColConstraints = new ColumnConstraints();
        thirdColConstraints.setPrefWidth(OutputInterfaceConfig.INNER_BLANK_COL_GRID);

        ColumnConstraints fourthColConstraints = new ColumnConstraints();
        fourthColConstraints.setPrefWidth(OutputInterfaceConfig.INNER_LAST_COL_GRID);

        gridPane.getColumnConstraints().addAll(
                firstColConstraints,
                secondColConstraints,
                thirdColConstraints,
                fourthColConstraints
        );
        gridPane.setHgap(OutputInterfaceConfig.INNER_GRID_GAP);
        gridPane.setPadding(new Insets(OutputInterfaceConfig.INNER_GRID_VERTICAL_PADD, OutputInterfaceConfig.INNER_GRID_HORIZONTAL_PADD,
                OutputInterfaceConfig.INNER_GRID_VERTICAL_PADD, OutputInterfaceConfig.INNER_GRID_HORIZONTAL_PADD));

        return gridPane;
    }

    private GridPane createCsrGridPane() {
        GridPane gridPane = setUpInnerGrid();
        gridPane.setId("csrGeneratorCsrGrid");
        gridPane.getStyleClass().add("csr-grid");

        // The image path is resolved by JavaFX's Image loading, not relative to the working
        // directory.
        Image image = new Image("images/csr.png");
        ImageView imageView = new ImageView(image);

        // Assigns the field here as well as in createCsrDataContainer, so loadCsrData later fills
        // the very box placed in column 1.
        csrDataContainer = createCsrDataContainer();

        VBox buttonsBox = new VBox(csrCopyButton, csrDownloadButton);
        buttonsBox.setSpacing(OutputInterfaceConfig.BUTTONS_VBOX_SPACING);
        buttonsBox.setAlignment(Pos.CENTER);

        gridPane.add(imageView, 0, 0);
        gridPane.add(csrDataContainer, 1, 0);
        gridPane.add(buttonsBox, 3, 0);

        return gridPane;
    }

    /**
     * Stores the new box in the field and returns it, so callers may use either.
     */
    private VBox createCsrDataContainer() {
        csrDataContainer = new VBox();
        csrDataContainer.setSpacing(OutputInterfaceConfig.VBOX_SPACING);
        csrDataContainer.setAlignment(Pos.TOP_LEFT);
        return csrDataContainer;
    }

    private GridPane createPrivateKeyGridPane() {
        GridPane gridPane = setUpInnerGrid();
        gridPane.setId("csrGeneratorCsrGrid");
        gridPane.getStyleClass().add("private-key-grid");

        Image image = new Image("images/private_key.png");
        ImageView imageView = new ImageView(image);

        VBox privateKeyDataContainer = createPrivateKeyContainer();

        VBox buttonsBox = new VBox(privateKeyCopyButton, privateKeyDownloadButton);
        buttonsBox.setSpacing(OutputInterfaceConfig.BUTTONS_VBOX_SPACING);
        buttonsBox.setAlignment(Pos.CENTER);

        gridPane.add(imageView, 0, 0);
        gridPane.add(privateKeyDataContainer, 1, 0);
        gridPane.add(buttonsBox, 3, 0);

        return gridPane;
    }

    /**
     * Unlike the CSR panel, this text column holds fixed labels; only the algorithm and key size
     * text changes, set by loadCsrData.
     */
    private VBox createPrivateKeyContainer() {
        VBox privateKeyContainer = new VBox();
        privateKeyContainer.getChildren().add(privateKeyLabel);
        privateKeyContainer.getChildren().add(algorithmAndKeyLabel);
        privateKeyContainer.setSpacing(OutputInterfaceConfig.VBOX_SPACING);
        privateKeyContainer.setPadding(new Insets(OutputInterfaceConfig.SEC_VBOX_TOP_PADDING, 0, 0, 0));

        return privateKeyContainer;
    }

    /**
     * Fixed preferred and minimum width keep long subject values from narrowing the row.
     */
    private Label createCsrDataLabel(String property) {
        Label label = new Label();
        label.setPrefWidth(OutputInterfaceConfig.DATA_LABEL_WIDTH);
        label.setMinWidth(OutputInterfaceConfig.DATA_LABEL_WIDTH);
        label.setText(property);
        return label;
    }

    /**
     * Wrapping lets long localized texts break over lines instead of widening the grid.
     */
    private Label createLabel(String property, String id) {
        Label label = new Label(localeService.getString(property));
        label.setId(id);
        label.setWrapText(true);
        return label;
    }

    private Button createCsrCopyButton() {
        Button button = new Button(localeService.getString("csrGenerator.action.copy"));
        button.setId("csrGeneratorButtonCopyCsr");
        button.getStyleClass().add("copy-content-button");
        return createInnerButton(button, this::executeCopyCsr);
    }

    /**
     * Trim strips leading and trailing whitespace, so the clipboard holds the CSR text with no
     * trailing line break.
     */
    private void executeCopyCsr() {
        ClipboardContent clipboardContent = new ClipboardContent();
        clipboardContent.putString(csr.trim());
        Clipboard.getSystemClipboard().setContent(clipboardContent);
        LOGGER.info("CSR was copied to clipboard");
    }

    private Button createSaveCsrButton() {
        Button button = new Button(localeService.getString("csrGenerator.action.save"));
        button.setId("csrGeneratorButtonSaveCsr");
        return createInnerButton(button, this::executeSaveCsr);
    }

    /**
     * Opens in the directory from PathsUtil.getPath, filtering on the pem pattern; a cancelled
     * dialog returns null and only logs.
     */
    private void executeSaveCsr() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(localeService.getString("csrGenerator.action.generate"));
        fileChooser.setInitialFileName(CSR_FILENAME);
        fileChooser.setInitialDirectory(PathsUtil.getPath().toAbsolutePath().toFile());
        FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(
                localeService.getString("csrGenerator.action.save.fileFormat.description"),
                CSR_FORMAT
        );
        fileChooser.getExtensionFilters().add(filter);
        File selectedFile = fileChooser.showSaveDialog(stage);
        if (selectedFile != null) {
            // The chosen path is handed to PathsUtil before writing, so it is recorded even if the
            // write then fails.
            PathsUtil.setLatestPath(selectedFile.toPath());
            // The text is trimmed and println adds one line separator, so the file ends with
            // exactly one line break; on a failed write no alert is shown.
            if (saveTextToFile(csr.trim(), selectedFile)) {
                LOGGER.info("Saved CSR to file");
                // The alert text is the localized confirmation followed directly by the absolute
                // path of the saved file.
                DialogUtil.showAlert(stackPane,
                        localeService.getString("csrGenerator.action.save.csr.confirm.header"),
                        localeService.getString("csrGenerator.action.save.csr.confirm.content") + selectedFile.getAbsolutePath(),
                        localeService.getString("csrGeneratorButtonSaveCsrConfirm"),
                        localeService.getString("alert.button")
                );
            }
        } else {
            LOGGER.info("Saving CSR to file was aborted");
        }
    }

    private Button createCopyPrivateKeyButton() {
        Button button = new Button(localeService.getString("csrGenerator.action.copy"));
        button.setId("csrGeneratorButtonCopyPrivateKey");
        button.getStyleClass().add("copy-content-button");
        return createInnerButton(button, this::executeCopyPrivateKey);
    }

    /**
     * Same clipboard steps as the CSR copy, applied to the private key text.
     */
    private void executeCopyPrivateKey() {
        ClipboardContent clipboardContent = new ClipboardContent();
        clipboardContent.putString(privateKey.trim());
        Clipboard.getSystemClipboard().setContent(clipboardContent);
        LOGGER.info("Private key was copied to clipboard");
    }

    private Button createSavePrivateKeyButton() {
        Button button = new Button(localeService.getString("csrGenerator.action.save"));
        button.setId("csrGeneratorButtonSavePrivateKey");
        return createInnerButton(button, this::executeSavePrivateKey);
    }

    /**
     * Mirrors executeSaveCsr with the private key name, text and alert keys, including the cancel
     * and failure paths.
     */
    private void executeSavePrivateKey() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(localeService.getString("csrGenerator.action.generate"));
        fileChooser.setInitialFileName(PRIVATE_KEY_FILENAME);
        fileChooser.setInitialDirectory(PathsUtil.getPath().toAbsolutePath().toFile());
        FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(
                localeService.getString("csrGenerator.action.save.fileFormat.description"),
                PRIVATE_KEY_FORMAT
        );
        fileChooser.getExtensionFilters().add(filter);
        File selectedFile = fileChooser.showSaveDialog(stage);
        if (selectedFile != null) {
            PathsUtil.setLatestPath(selectedFile.toPath());
            if (saveTextToFile(privateKey.trim(), selectedFile)) {
                LOGGER.info("Saved Private Key to file");
                DialogUtil.showAlert(stackPane,
                        localeService.getString("csrGenerator.action.save.privateKey.confirm.header"),
                        localeService.getString("csrGenerator.action.save.privateKey.confirm.content") + selectedFile.getAbsolutePath(),
                        localeService.getString("csrGeneratorButtonSavePrivateKeyConfirm").trim(),
                        localeService.getString("alert.button")
                );
            }
        } else {
            LOGGER.info("Saving Private Key to file was aborted");
        }
    }

    /**
     * Wraps the handler in a lambda so any no-argument method reference can act as the button
     * action, and caps the width so both panel buttons match.
     */
    private Button createInnerButton(Button button, Runnable runnable) {
        button.setOnAction(event -> runnable.run());
        button.setMaxWidth(OutputInterfaceConfig.INNER_BUTTON_WIDTH);
        return button;
    }

    /**
     * Passes false as cleanForm, so going back keeps the form contents for correction.
     */
    private Button createCorrectDataButton() {
        Button button = new Button(localeService.getString("csrGenerator.action.correct"));
        button.setId("csrGeneratorButtonCorrectData");
        button.getStyleClass().add("white-button");
        return createButton(button, false);
    }

    /**
     * Passes true as cleanForm, so the form is returned to for a fresh request.
     */
    private Button createGenerateNewCsr() {
        Button button = new Button(localeService.getString("csrGenerator.action.generate"));
        button.setId("csrGeneratorButtonGenerateNewCsr");
        return createButton(button, true);
    }

    /**
     * Both form buttons go back through mainScene.returnToForm with the stored stage; unlimited
     * max width lets each fill its grid column.
     */
    private Button createButton(Button button, boolean cleanForm) {
        button.setOnAction(event -> mainScene.returnToForm(stage, cleanForm, false));
        button.setMaxWidth(Double.MAX_VALUE);
        button.setStyle("-fx-font-weight: bold;");
        return button;
    }

    /**
     * Returns true only when the write succeeded: PrintWriter reports write and close errors
     * through its error flag rather than by throwing, so checkError after close is what detects
     * them.
     */
    private boolean saveTextToFile(String content, File file) {
        PrintWriter writer;
        try {
            // Throws FileNotFoundException, an IOException, when the file cannot be created or
            // opened; that case is logged and yields false.
            writer = new PrintWriter(file);
            writer.println(content);
            writer.close();
            return !writer.checkError();
        } catch (IOException ex) {
            LOGGER.error("Could not save file", ex);
            return false;
        }
    }
}

/*
 * Holds the controls and actions shared by the CSR result screens. These are a header, copy and
 * save buttons for the CSR and the private key, two buttons that return to the form, and two
 * labels that subclasses fill with CSR data. The constructor creates the labels and buttons and
 * binds the four copy/save actions. Subclasses then build the inner panels, attach the
 * return-to-form handlers, and call setUpGridPane and addNodes to place everything in the
 * inherited grid. The csr, privateKey, stage, stackPane and mainScene fields are set by subclasses
 * and read by the handlers only when clicked.
 */
package pl.fenteto.tools.view.views.csr.output;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.fenteto.tools.config.InterfaceConfig.OutputInterfaceConfig;
import pl.fenteto.tools.helper.PathsHelper;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.utils.PemUtils;
import pl.fenteto.tools.view.MainScene;
import pl.fenteto.tools.view.util.DialogUtil;
import pl.fenteto.tools.view.views.GeneratorView;

public class CsrGeneratorOutputView extends GeneratorView {

    private static final Logger LOG = LoggerFactory.getLogger(CsrGeneratorOutputView.class);

    /**
     * Glob for the save dialog's extension filter; the private key reuses it, so both files are
     * offered as PEM.
     */
    protected static final String CSR_FORMAT = "*.pem";
    protected static final String PRIVATE_KEY_FORMAT = CSR_FORMAT;

    protected static final String CSR_FILENAME        = "csr.pem";
    protected static final String PRIVATE_KEY_FILENAME = "privateKey.pem";

    protected Label csrLabel;
    protected Label privateKeyLabel;

    protected Button csrCopyButton;
    protected Button csrSaveButton;

    protected GridPane privateKeyPane;

    protected Button privateKeyCopyButton;
    protected Button privateKeySaveButton;

    protected Button correctDataButton;
    protected Button generateNewCsrButton;

    /**
     * These two labels have no resource key: subclasses set their text from CSR data, and
     * handleLanguageSelect leaves them untouched.
     */
    protected Label commonNameLabel;
    protected Label algorithmAndKeyLabel;

    protected StackPane stackPane;
    protected MainScene mainScene;

    /**
     * Both hold the PEM text passed to setUpData and stay null until then, so the copy and save
     * actions rely on that call having happened.
     */
    protected String privateKey;
    protected String csr;

    /**
     * Labels are created before buttons. Subclass field initializers run only after this
     * constructor returns, so they can already use every control made here.
     */
    public CsrGeneratorOutputView(LocaleService localeService) {
        super(localeService);
        createLabels();
        createButtons();
    }

    /**
     * Final, so a subclass cannot replace a method that runs from this constructor before the
     * subclass's own fields are set.
     */
    protected final void createLabels() {
        csrLabel        = createLabel("csrGenerator.label.output.header", "csrGeneratorLabelCsr", "header-label");
        privateKeyLabel = createLabel("csrGenerator.label.privateKey.info", "csrGeneratorLabelPrivateKey","inner-grid-header");
        commonNameLabel = new Label();
        commonNameLabel.getStyleClass().add("inner-grid-header");
        algorithmAndKeyLabel = new Label();
    }

    protected final void createButtons() {
        csrCopyButton        = createButton("csrGenerator.action.copy", "csrGeneratorButtonCopyCsr", "copy-content-button");
        csrSaveButton        = createButton("csrGenerator.action.save", "csrGeneratorButtonSaveCsr");
        privateKeyCopyButton = createButton("csrGenerator.action.copy", "csrGeneratorButtonCopyPrivateKey", "copy-content-button");
        privateKeySaveButton = createButton("csrGenerator.action.save", "csrGeneratorButtonSavePrivateKey");
        correctDataButton     = createButton("csrGenerator.action.correct", "csrGeneratorButtonCorrectData", "white-button");
        generateNewCsrButton = createButton("csrGenerator.action.generate", "csrGeneratorButtonGenerateNewCsr");

        // Only the copy and save buttons get actions here. correctDataButton and
        // generateNewCsrButton are wired by subclasses through createSubmitButton, which needs the
        // view type.
        addRunnableToInnerButton(csrCopyButton, this::executeCopyCsr);
        addRunnableToInnerButton(csrSaveButton, this::executeSaveCsr);
        addRunnableToInnerButton(privateKeyCopyButton, this::executeCopyPrivateKey);
        addRunnableToInnerButton(privateKeySaveButton, this::executeSavePrivateKey);
    }

    /**
     * Re-applies to each control the same resource key it was created with, so a language change
     * redraws all fixed texts.
     */
    protected void handleLanguageSelect() {
        handleLanguageSelect(csrLabel, "csrGenerator.label.output.header");
        handleLanguageSelect(privateKeyLabel, "csrGenerator.label.privateKey.info");
        handleLanguageSelect(csrCopyButton, "csrGenerator.action.copy");
        handleLanguageSelect(csrSaveButton, "csrGenerator.action.save");
        handleLanguageSelect(privateKeyCopyButton, "csrGenerator.action.copy");
        handleLanguageSelect(privateKeySaveButton, "csrGenerator.action.save");
        handleLanguageSelect(correctDataButton, "csrGenerator.action.correct");
        handleLanguageSelect(generateNewCsrButton, "csrGenerator.action.generate");
    }

    protected void setUpGridPane(int vGap) {
        grid.setAlignment(Pos.TOP_CENTER);
        grid.setVgap(vGap);
        grid.setPadding(new Insets(OutputInterfaceConfig.GRID_TOP_PADDING, 0, 0, 0));

        GridPane.setHalignment(csrLabel, HPos.CENTER);

        // Margins are mirrored: 20 pixels on each outer edge and 23 toward the other button,
        // leaving 46 pixels between the two bottom buttons.
        GridPane.setMargin(correctDataButton, new Insets(OutputInterfaceConfig.BUTTONS_MARGIN_INSIDE,
                OutputInterfaceConfig.BUTTONS_MARGIN_INSIDE, 0, OutputInterfaceConfig.BUTTONS_MARGIN_OUTSIDE));

        GridPane.setMargin(generateNewCsrButton, new Insets(OutputInterfaceConfig.BUTTONS_MARGIN_INSIDE,
                OutputInterfaceConfig.BUTTONS_MARGIN_OUTSIDE, 0, OutputInterfaceConfig.BUTTONS_MARGIN_INSIDE));

        // Two 416-pixel columns. Rows that addNodes spans across both columns get the combined
        // width for the header and the inner panels.
        final ColumnConstraints firstColConstraints = new ColumnConstraints();
        final ColumnConstraints secondColConstraints = new ColumnConstraints();

        firstColConstraints.setPrefWidth(OutputInterfaceConfig.COL_WIDTH);
        secondColConstraints.setPrefWidth(OutputInterfaceConfig.COL_WIDTH);

        grid.getColumnConstraints().addAll(firstColConstraints, secondColConstraints);
    }

    protected Button createSubmitButton(Button button, boolean clearForm, boolean isSimpleView) {
        // The lambda reads mainScene and stage when clicked, not when attached, so it can be
        // attached in a constructor before createBorderPane supplies them.
        button.setOnAction(event -> mainScene.returnToForm(stage, clearForm, isSimpleView));
        button.setMaxWidth(Double.MAX_VALUE);
        button.setStyle("-fx-font-weight: bold;");
        return button;
    }

    protected VBox createPrivateKeyContainer() {
        VBox privateKeyContainer = new VBox();
        privateKeyContainer.getChildren().add(privateKeyLabel);
        privateKeyContainer.getChildren().add(algorithmAndKeyLabel);
        privateKeyContainer.setSpacing(OutputInterfaceConfig.VBOX_SPACING);
        privateKeyContainer.setAlignment(Pos.CENTER_LEFT);
        return privateKeyContainer;
    }

    /**
     * Every inner panel gets four columns: 135 for the image, 320 for the data, a 38-pixel spacer
     * and 175 for the buttons, with 32-pixel gaps. The argument sets only top and bottom padding;
     * left and right stay 32. The id is the same on every panel, so styleName is what tells the
     * CSR and private-key panels apart in CSS.
     */
    protected GridPane setUpInnerGrid(int innerGridVerticalPadding, String styleName) {
        GridPane gridPane = new GridPane();

        ColumnConstraints firstColConstraints = createColumnConstraints(OutputInterfaceConfig.INNER_COL_GRID);
        ColumnConstraints secondColConstraints =  createColumnConstraints(OutputInterfaceConfig.INNER_WIDER_COL_GRID);
        ColumnConstraints thirdColConstraints = createColumnConstraints(OutputInterfaceConfig.INNER_BLANK_COL_GRID);
        ColumnConstraints fourthColConstraints = createColumnConstraints(OutputInterfaceConfig.INNER_LAST_COL_GRID);

        gridPane.getColumnConstraints().addAll(firstColConstraints, secondColConstraints, thirdColConstraints, fourthColConstraints);
        gridPane.setHgap(OutputInterfaceConfig.INNER_GRID_GAP);
        gridPane.setPadding(new Insets(innerGridVerticalPadding, OutputInterfaceConfig.INNER_GRID_HORIZONTAL_PADD,
                innerGridVerticalPadding, OutputInterfaceConfig.INNER_GRID_HORIZONTAL_PADD));

        gridPane.setId("csrGeneratorCsrGrid");
        gridPane.getStyleClass().add(styleName);

        return gridPane;
    }

    protected VBox createCsrDataContainer(Pos pos) {
        VBox csrDataContainer = new VBox();
        csrDataContainer.setSpacing(OutputInterfaceConfig.VBOX_SPACING);
        csrDataContainer.setAlignment(pos);
        return csrDataContainer;
    }

    protected ImageView createImageView(String url) {
        // A relative path such as images/csr.png is not a URL, so JavaFX looks it up on the
        // classpath.
        Image image = new Image(url);
        return new ImageView(image);
    }

    /**
     * privateKeyPane must already be built, which subclasses do in their constructors. Rows 0 to 2
     * span both columns, and row 3 puts the two submit buttons in separate columns.
     */
    protected void addNodes(GridPane csrPane) {
        final int colspan = 2;

        grid.add(csrLabel, 0, 0, colspan, 1);
        grid.add(csrPane, 0, 1, colspan, 1);
        grid.add(privateKeyPane, 0, 2, colspan, 1);
        grid.add(correctDataButton, 0, 3);
        grid.add(generateNewCsrButton, 1, 3);
    }

    protected void addRunnableToInnerButton(Button button, Runnable runnable) {
        button.setOnAction(event -> runnable.run());
        // Replaces any earlier handler and caps the width at 135 pixels.
        button.setMaxWidth(OutputInterfaceConfig.INNER_BUTTON_WIDTH);
    }

    /**
     * Returns true once println has written the text with a trailing line separator. A file that
     * cannot be opened raises FileNotFoundException, which is logged and yields false; a failed
     * write, which PrintWriter only records, yields false too.
     */
    protected boolean saveTextToFile(String content, File file) {
        try (PrintWriter out = new PrintWriter(file)) {
           out.println(content);
           return !out.checkError();
        } catch (IOException ex) {
            LOG.error("Could not save file", ex);
        }
        return false;
    }

    protected void executeSavePrivateKey() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(localeService.getString("csrGenerator.action.save.privateKey.title"));

        fileChooser.setInitialFileName(PRIVATE_KEY_FILENAME);
        // The start folder comes from PathsHelper.getPath; after a choice, the chosen file's path
        // is passed to PathsHelper.setLatestPath.
        fileChooser.setInitialDirectory(PathsHelper.getPath().toAbsolutePath().toFile());

        FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(localeService.getString("csrGenerator.action.save.fileFormat.description"), PRIVATE_KEY_FORMAT);
        fileChooser.getExtensionFilters().add(filter);

        // showSaveDialog blocks until the user picks a file or cancels, and returns null on
        // cancel.
        File selectedFile = fileChooser.showSaveDialog(stage);

        if (selectedFile != null) {
            PathsHelper.setLatestPath(selectedFile.toPath());

            // The key is trimmed, so the file ends with the single line separator that println
            // adds. When the write fails, only the log records it and no dialog appears.
            if (saveTextToFile(privateKey.trim(), selectedFile)) {
                LOG.info("Saved Private Key to file");
                DialogUtil.showAlert(stackPane, localeService.getString("csrGenerator.action.save.privateKey.confirm.header"), localeService.getString("csrGenerator.action.save.privateKey.confirm.content") + selectedFile.getAbsolutePath(), localeService.getString("csrGeneratorButtonSavePrivateKeyConfirm").trim(), localeService.getString("alert.button"));
            }

        } else {
            LOG.info("Saving Private Key to file was aborted");
        }
    }

    protected void executeCopyCsr() {
        final ClipboardContent clipboardContent = new ClipboardContent();

        // The clipboard gets the text after PemUtils.sanitizePEM, while the save actions write the
        // trimmed original, so clipboard and file content can differ.
        clipboardContent.putString(PemUtils.sanitizePEM(csr));
        Clipboard.getSystemClipboard().setContent(clipboardContent);

        LOG.info("CSR was copied to clipboard");
    }

    protected void executeSaveCsr() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(localeService.getString("csrGenerator.action.save.csr.title"));

        fileChooser.setInitialFileName(CSR_FILENAME);
        fileChooser.setInitialDirectory(PathsHelper.getPath().toAbsolutePath().toFile());

        FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(localeService.getString("csrGenerator.action.save.fileFormat.description"), CSR_FORMAT);
        fileChooser.getExtensionFilters().add(filter);

        File selectedFile = fileChooser.showSaveDialog(stage);

        if (selectedFile != null) {
            PathsHelper.setLatestPath(selectedFile.toPath());

            // Same flow as the private-key save, with the CSR text and the CSR resource keys.
            if (saveTextToFile(csr.trim(), selectedFile)) {
                LOG.info("Saved CSR to file");
                DialogUtil.showAlert(stackPane, localeService.getString("csrGenerator.action.save.csr.confirm.header"), localeService.getString("csrGenerator.action.save.csr.confirm.content") + selectedFile.getAbsolutePath(), localeService.getString("csrGeneratorButtonSaveCsrConfirm"), localeService.getString("alert.button"));
            }

        } else {
            LOG.info("Saving CSR to file was aborted");
        }
    }

    protected void executeCopyPrivateKey() {
        final ClipboardContent clipboardContent = new ClipboardContent();

        clipboardContent.putString(PemUtils.sanitizePEM(privateKey));
        Clipboard.getSystemClipboard().setContent(clipboardContent);

        LOG.info("Private key was copied to clipboard");
    }
}

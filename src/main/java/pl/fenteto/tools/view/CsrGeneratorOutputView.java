/*
 * Shows a generated CSR and its private key in two read-only text areas, each with a button that
 * copies its text to the system clipboard and one that saves it to a file. The constructor builds
 * every control once. createGridPane lays them out and returns the outer pane that save
 * confirmations are shown on. setUpData fills the text and stores the owner stage for the save
 * dialogs, and it is meant to be called before any save action. All visible text comes from
 * LocaleService keys and is refreshed on each setUpData call.
 */
package pl.fenteto.tools.view;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.view.util.DialogUtil;
import pl.fenteto.tools.view.util.PathsUtil;

public class CsrGeneratorOutputView {

  private static final Logger LOGGER = LoggerFactory.getLogger(CsrGeneratorOutputView.class);
  /**
   * Both save filters use the same pattern, so the dialogs differ only in their initial file name.
   */
  private static final String CSR_FORMAT = "*.pem";
  private static final String PRIVATE_KEY_FORMAT = "*.pem";
  private static final String CSR_FILENAME = "csr.pem";
  private static final String PRIVATE_KEY_FILENAME = "privateKey.pem";

  private final LocaleService localeService;

  private final GridPane grid;
  /**
   * Holds the grid and also serves as the parent that DialogUtil shows save confirmations on.
   */
  private final StackPane stackPane = new StackPane();

  private final Label csrLabel;
  private final Label privateKeyLabel;
  private final TextArea csrTextArea;
  private final TextArea privateKeyTextArea;

  private final Button csrCopyButton;
  private final Button csrDownloadButton;
  private final Button privateKeyCopyButton;
  private final Button privateKeyDownloadButton;
  /**
   * Set by setUpData; until then it is null and the save dialogs open with no owner window.
   */
  private Stage stage;


  @Autowired
  public CsrGeneratorOutputView(LocaleService localeService) {
    this.localeService = localeService;
    this.grid = new GridPane();
    csrLabel = createLabel("csrGenerator.label.csr.info", "csrGeneratorLabelCsr");
    privateKeyLabel = createLabel("csrGenerator.label.privateKey.info", "csrGeneratorLabelPrivateKey");
    csrTextArea = createTextArea("csrGeneratorTextAreaCsr");
    privateKeyTextArea = createTextArea("csrGeneratorTextAreaPrivateKey");
    csrCopyButton = createCsrCopyButton();
    csrDownloadButton = createSaveCsrButton();
    privateKeyCopyButton = createPrivateKeyCopyButton();
    privateKeyDownloadButton = createSavePrivateKeyButton();
  }


  /**
   * Call this once per instance: each call adds the same nodes and column constraints to the grid
   * again.
   */
  public Pane createGridPane() {
    setUpGridPane();
    addNodes();
    stackPane.getChildren().add(grid);
    return stackPane;
  }

  /**
   * Re-reads every label and button text so the view matches the locale that is current when new
   * data is shown, not the one at construction.
   */
  public void setUpData(String csr, String privateKey, Stage stage) {
    csrTextArea.setText(csr);
    privateKeyTextArea.setText(privateKey);
    this.stage = stage;
    updateLanguage();
  }

  private void updateLanguage() {
    csrLabel.setText(localeService.getString("csrGenerator.label.csr.info"));
    privateKeyLabel.setText(localeService.getString("csrGenerator.label.privateKey.info"));

    csrCopyButton.setText(localeService.getString("csrGenerator.action.copy"));
    csrDownloadButton.setText(localeService.getString("csrGenerator.action.save"));
    privateKeyCopyButton.setText(localeService.getString("csrGenerator.action.copy"));
    privateKeyDownloadButton.setText(localeService.getString("csrGenerator.action.save"));
  }

  private void addNodes() {
    // The text areas span both columns so each one sits above its copy and save buttons, which
    // fill columns 0 and 1.
    int colspan = 2;

    GridPane.setHalignment(csrTextArea, HPos.CENTER);
    GridPane.setHalignment(privateKeyTextArea, HPos.CENTER);

    grid.add(csrLabel, 0, 0);
    grid.add(csrTextArea, 0, 1, colspan, 1);
    grid.add(csrCopyButton, 0, 2);
    grid.add(csrDownloadButton, 1, 2);

    // Row 3 is left unused between the CSR group and the private key group.
    grid.add(privateKeyLabel, 0, 4);
    grid.add(privateKeyTextArea, 0, 5, colspan, 1);
    grid.add(privateKeyCopyButton, 0, 6);
    grid.add(privateKeyDownloadButton, 1, 6);
  }

  private void setUpGridPane() {
    int gridPanePadding = 40;
    int gap = 10;
    grid.setAlignment(Pos.CENTER);
    grid.setHgap(gap);
    grid.setVgap(gap);
    // The top padding is twice the gap (20) and the other sides are 40.
    grid.setPadding(new Insets(2 * gap, gridPanePadding, gridPanePadding, gridPanePadding));

    int labelsColumnWidth = 250;
    ColumnConstraints labelsColumnsConstraints = new ColumnConstraints();
    labelsColumnsConstraints.setPrefWidth(labelsColumnWidth);

    ColumnConstraints inputsColumnsConstraints = new ColumnConstraints();
    int inputsColumnWidth = 250;
    inputsColumnsConstraints.setPrefWidth(inputsColumnWidth);

    // Constraints apply in order: the first is column 0 (labels and copy buttons) and the second
    // is column 1 (save buttons), each preferring 250 pixels.
    grid.getColumnConstraints().addAll(labelsColumnsConstraints, inputsColumnsConstraints);
  }

  private TextArea createTextArea(String id) {
    TextArea textArea = new TextArea();
    textArea.setId(id);
    // Read-only so the shown CSR and key can only be copied or saved, not edited in place.
    textArea.setEditable(false);
    return textArea;
  }

  private Label createLabel(String property, String id) {
    final Label label = new Label(localeService.getString(property));
    label.setId(id);
    label.setWrapText(true);
    return label;
  }

  private Button createCsrCopyButton() {
    Button button = new Button(localeService.getString("csrGenerator.action.copy"));
    button.setId("csrGeneratorButtonCopyCsr");
    button.setOnAction(event -> executeCopyCsr());
    // Removing the width cap lets the button stretch to fill its 250-pixel column cell.
    button.setMaxWidth(Double.MAX_VALUE);
    return button;
  }

  private void executeCopyCsr() {
    ClipboardContent clipboardContent = new ClipboardContent();
    // Trims surrounding whitespace, so the clipboard gets the PEM text without leading or trailing
    // blank lines.
    clipboardContent.putString(csrTextArea.getText().trim());
    Clipboard.getSystemClipboard().setContent(clipboardContent);
    LOGGER.info("CSR was copied to clipboard");
  }

  private Button createPrivateKeyCopyButton() {
    Button button = new Button(localeService.getString("csrGenerator.action.copy"));
    button.setId("csrGeneratorButtonCopyPrivateKey");
    button.setOnAction(event -> executeCopyPrivateKey());
    button.setMaxWidth(Double.MAX_VALUE);
    return button;
  }

  private void executeCopyPrivateKey() {
    ClipboardContent clipboardContent = new ClipboardContent();
    clipboardContent.putString(privateKeyTextArea.getText().trim());
    Clipboard.getSystemClipboard().setContent(clipboardContent);
    LOGGER.info("Private key was copied to clipboard");
  }

  private Button createSaveCsrButton() {
    Button button = new Button(localeService.getString("csrGenerator.action.save"));
    button.setId("csrGeneratorButtonSaveCsr");
    button.setOnAction(event -> executeSaveCsr());
    button.setMaxWidth(Double.MAX_VALUE);
    return button;
  }

  /**
   * Opens a save dialog in the default path with the name csr.pem. If the user cancels, it only
   * logs. If the file is written, it shows a localized confirmation that ends with the absolute
   * path. A failed write has already been logged by saveTextToFile and shows no dialog.
   */
  private void executeSaveCsr() {
    FileChooser fileChooser = new FileChooser();
    fileChooser.setTitle(localeService.getString("csrGenerator.action.save"));
    fileChooser.setInitialFileName(CSR_FILENAME);
    // The default path is made absolute because FileChooser expects an existing directory File.
    fileChooser.setInitialDirectory(PathsUtil.getDefaultPath().toAbsolutePath().toFile());
    FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(
        localeService.getString("csrGenerator.action.save.fileFormat.description"), CSR_FORMAT);
    fileChooser.getExtensionFilters().add(filter);
    File selectedFile = fileChooser.showSaveDialog(stage);
    if (selectedFile != null) {
      if (saveTextToFile(csrTextArea.getText().trim(), selectedFile)) {
        LOGGER.info("Saved CSR to file");
        DialogUtil.showAlert(stackPane, localeService.getString("csrGenerator.action.save.csr.confirm.header"), 
            localeService.getString("csrGenerator.action.save.csr.confirm.content") + selectedFile.getAbsolutePath(),
            localeService.getString("csrGeneratorButtonSaveCsrConfirm"),
            localeService.getString("alert.button"));
      }
    } else {
      LOGGER.info("Saving CSR to file was aborted");
    }
  }

  private Button createSavePrivateKeyButton() {
    Button button = new Button(localeService.getString("csrGenerator.action.save"));
    button.setId("csrGeneratorButtonSavePrivateKey");
    button.setOnAction(event -> executeSavePrivateKey());
    button.setMaxWidth(Double.MAX_VALUE);
    return button;
  }

  /**
   * Works like executeSaveCsr, but for the private key text, with the initial name privateKey.pem
   * and its own confirmation strings.
   */
  private void executeSavePrivateKey() {
    FileChooser fileChooser = new FileChooser();
    fileChooser.setTitle(localeService.getString("csrGenerator.action.save"));
    fileChooser.setInitialFileName(PRIVATE_KEY_FILENAME);
    fileChooser.setInitialDirectory(PathsUtil.getDefaultPath().toAbsolutePath().toFile());
    FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(
        localeService.getString("csrGenerator.action.save.fileFormat.description"), PRIVATE_KEY_FORMAT);
    fileChooser.getExtensionFilters().add(filter);
    File selectedFile = fileChooser.showSaveDialog(stage);
    if (selectedFile != null) {
      if (saveTextToFile(privateKeyTextArea.getText().trim(), selectedFile)) {
        LOGGER.info("Saved Private Key to file");
        DialogUtil.showAlert(stackPane,
            localeService.getString("csrGenerator.action.save.privateKey.confirm.header"),
            localeService.getString("csrGenerator.action.save.privateKey.confirm.content") + selectedFile.getAbsolutePath(),
            localeService.getString("csrGeneratorButtonSavePrivateKeyConfirm"),
            localeService.getString("alert.button"));
      }
    } else {
      LOGGER.info("Saving Private Key to file was aborted");
    }
  }

  /**
   * Writes the content followed by one line separator, so trimmed text ends in exactly one
   * newline. Returns false when opening the file fails (FileNotFoundException is an IOException)
   * or when the writer recorded a write error, which PrintWriter reports through checkError rather
   * than by throwing.
   */
  private boolean saveTextToFile(String content, File file) {
    try {
      PrintWriter writer;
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

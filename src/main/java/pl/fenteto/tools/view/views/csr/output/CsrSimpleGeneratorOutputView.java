/*
 * Shows the result of the simple CSR generation. It is a compact output screen listing only the
 * common name and the key algorithm and size, with 91-pixel icons and side-by-side copy/save
 * buttons. Construction follows the extended view's order: base controls, then the CSR panel from
 * a field initializer, then button sizes, the private-key panel and the return-to-form handlers.
 * createBorderPane must run before use, and setUpData fills the panels for each result.
 */
package pl.fenteto.tools.view.views.csr.output;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.fenteto.tools.config.InterfaceConfig.OutputInterfaceConfig;
import pl.fenteto.tools.csr.CsrData;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.view.MainScene;

@Component
public class CsrSimpleGeneratorOutputView extends CsrGeneratorOutputView {

    // Built during field initialization; also assigns csrDataContainer.
    private final GridPane csrPane = createCsrGridPane();

    /**
     * Left without an initializer so it keeps the value assigned during csrPane's initialization;
     * an initializer here would run later and replace it.
     */
    private VBox csrDataContainer;

    @Autowired
    public CsrSimpleGeneratorOutputView(LocaleService localeService) {
        super(localeService);
        initButtons();
    }

    @Override
    public void handleLanguageSelect() {
        super.handleLanguageSelect();
    }

    /**
     * Unlike the extended view, the grid goes straight into a plain BorderPane with no scrolling.
     */
    public BorderPane createBorderPane(StackPane stackPane, Stage stage, MainScene mainScene) {
        this.stage = stage;
        this.mainScene = mainScene;
        this.stackPane = stackPane;
        setUpGridPane();
        addNodes(csrPane);

        final BorderPane pane = new BorderPane();
        pane.setCenter(grid);

        return pane;
    }

    public void setUpData(String csr, String privateKey, CsrData csrData) {
        this.csr = csr;
        this.privateKey = privateKey;
        loadCsrData(csrData);
        handleLanguageSelect();
    }

    private void initButtons() {
        // Sizes are set before createPrivateKeyGridPane puts these buttons into panels. Both
        // submit handlers pass isSimpleView true, and only generateNewCsrButton clears the form.
        csrCopyButton.setPrefWidth(OutputInterfaceConfig.COPY_BUTTON_WIDTH);
        privateKeyCopyButton.setPrefWidth(OutputInterfaceConfig.COPY_BUTTON_WIDTH);

        csrSaveButton.setPrefWidth(OutputInterfaceConfig.SAVE_BUTTON_WIDTH);
        csrSaveButton.setPrefHeight(OutputInterfaceConfig.SAVE_BUTTON_HEIGHT);

        privateKeySaveButton.setPrefWidth(OutputInterfaceConfig.SAVE_BUTTON_WIDTH);
        privateKeySaveButton.setPrefHeight(OutputInterfaceConfig.SAVE_BUTTON_HEIGHT);

        privateKeyPane = createPrivateKeyGridPane();
        correctDataButton = createSubmitButton(correctDataButton, false, true);
        generateNewCsrButton = createSubmitButton(generateNewCsrButton, true, true);
    }

    /**
     * Uses an 11-pixel row gap instead of the extended view's 56, and adds 44 pixels below the
     * header.
     */
    private void setUpGridPane() {
        setUpGridPane(OutputInterfaceConfig.GRID_GAP_FOR_SIMPLE_VIEW);
        GridPane.setMargin(csrLabel, new Insets(0, 0, OutputInterfaceConfig.HEADER_BOTTOM_MARGIN_FOR_SIMPLE_VIEW, 0));
    }

    /**
     * Only the common name is listed; the other subject fields in csrData are not shown here.
     * Clearing first keeps repeated setUpData calls from stacking labels.
     */
    private void loadCsrData(CsrData csrData) {
        csrDataContainer.getChildren().clear();

        commonNameLabel.setPrefWidth(OutputInterfaceConfig.DATA_LABEL_WIDTH);
        commonNameLabel.setMinWidth(OutputInterfaceConfig.DATA_LABEL_WIDTH);

        if (csrData.hasCommonName()) {
            commonNameLabel.setText(csrData.getCommonName());
            csrDataContainer.getChildren().add(commonNameLabel);
        }

        algorithmAndKeyLabel.setText(String.format("%s %s", csrData.getKeyAlgorithm(), csrData.getKeySize()));
    }

    private GridPane createCsrGridPane() {
        GridPane gridPane = setUpInnerGrid(OutputInterfaceConfig.INNER_GRID_VERTICAL_PADD_FOR_SIMPLE_VIEW, "csr-grid");

        ImageView imageView = resizeImage(createImageView("images/csr.png"));
        // Data is centered here, where the extended view aligns it top-left.
        csrDataContainer = createCsrDataContainer(Pos.CENTER);
        HBox buttonsBox = createButtonsBox(csrCopyButton, csrSaveButton);

        return updateGrid(gridPane, imageView, csrDataContainer, buttonsBox);
    }

    private GridPane createPrivateKeyGridPane() {
        GridPane gridPane = setUpInnerGrid(OutputInterfaceConfig.INNER_GRID_VERTICAL_PADD_FOR_SIMPLE_VIEW, "private-key-grid");
        ImageView imageView = resizeImage(createImageView("images/private_key.png"));
        VBox privateKeyDataContainer = createPrivateKeyContainer();
        HBox buttonsBox = createButtonsBox(privateKeyCopyButton, privateKeySaveButton);

        return updateGrid(gridPane, imageView, privateKeyDataContainer, buttonsBox);
    }

    private HBox createButtonsBox(Button firstButton, Button secondButton) {
        HBox buttonsBox = new HBox(firstButton, secondButton);
        buttonsBox.setSpacing(16);
        buttonsBox.setAlignment(Pos.CENTER);
        return buttonsBox;
    }

    private GridPane updateGrid(GridPane gridPane, ImageView imageView, VBox dataContainer, HBox buttonsBox) {
        gridPane.add(imageView, 0, 0);
        gridPane.add(dataContainer, 1, 0);
        // The horizontal button row starts at the 38-pixel spacer column and spans three columns,
        // so it is not confined to the 175-pixel last column.
        gridPane.add(buttonsBox, 2, 0, 3, 1);
        return gridPane;
    }

    /**
     * Both fit sizes are set and preserveRatio keeps its default of false, so the icon is drawn as
     * a 91 by 91 square.
     */
    private ImageView resizeImage(ImageView imageView) {
        imageView.setFitHeight(OutputInterfaceConfig.SIZE_OF_IMAGE_IN_SIMPLE_VIEW);
        imageView.setFitWidth(OutputInterfaceConfig.SIZE_OF_IMAGE_IN_SIMPLE_VIEW);
        return imageView;
    }
}

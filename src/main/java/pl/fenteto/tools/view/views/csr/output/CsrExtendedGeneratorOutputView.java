/*
 * Shows the result of the extended CSR generation: a header, a CSR panel listing the subject
 * fields from CsrData, a private-key panel with the key algorithm and size, and two buttons that
 * return to the form. Construction runs in three steps. The base constructor makes the controls,
 * the csrPane initializer builds the CSR panel, and initButtons builds the private-key panel and
 * attaches the return handlers. createBorderPane must run before the view is shown, because it
 * supplies the stage, scene and stack pane that the handlers read. setUpData then refills the
 * panels for each new result.
 */
package pl.fenteto.tools.view.views.csr.output;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.fenteto.tools.config.InterfaceConfig.OutputInterfaceConfig;
import pl.fenteto.tools.csr.CsrData;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.utils.IDNMapper;
import pl.fenteto.tools.view.MainScene;

@Component
public class CsrExtendedGeneratorOutputView extends CsrGeneratorOutputView {

    // Built during field initialization; also assigns csrDataContainer.
    private final GridPane csrPane = createCsrGridPane();

    /**
     * Must stay without an initializer. Initializers run in declaration order, so one here would
     * run after csrPane's and overwrite the container that createCsrGridPane has just assigned.
     */
    private VBox csrDataContainer;

    @Autowired
    public CsrExtendedGeneratorOutputView(LocaleService localeService) {
        super(localeService);
        initButtons();
    }

    /**
     * Overridden only to widen the base method to public. It refreshes the fixed translated texts
     * but not the data rows built in loadCsrData.
     */
    @Override
    public void handleLanguageSelect() {
        super.handleLanguageSelect();
    }

    /**
     * Stores the collaborators that the button handlers read when clicked. It then sets a 56-pixel
     * row gap on the outer grid, places the panels, and wraps the grid through the inherited
     * createScrollableBorderPane.
     */
    public BorderPane createBorderPane(StackPane stackPane, Stage stage, MainScene mainScene) {
        this.stage = stage;
        this.mainScene = mainScene;
        this.stackPane = stackPane;
        setUpGridPane(OutputInterfaceConfig.GRID_GAP);
        addNodes(csrPane);
        return createScrollableBorderPane();
    }

    /**
     * The csr and privateKey strings are kept for the copy and save actions, which read them only
     * when clicked.
     */
    public void setUpData(String csr, String privateKey, CsrData csrData) {
        this.csr = csr;
        this.privateKey = privateKey;
        loadCsrData(csrData);
        handleLanguageSelect();
    }

    private void initButtons() {
        privateKeyPane = createPrivateKeyGridPane();
        // correctDataButton keeps the form content (clearForm false), while generateNewCsrButton
        // clears it; both pass false for isSimpleView.
        correctDataButton = createSubmitButton(correctDataButton, false, false);
        generateNewCsrButton = createSubmitButton(generateNewCsrButton, true, false);
    }

    private void loadCsrData(CsrData csrData) {
        List<List<String>> list = new ArrayList<>();

        // Clearing first lets setUpData run for each new result without earlier rows piling up.
        // commonNameLabel is reused, so when the new data has no common name it is simply left
        // out.
        csrDataContainer.getChildren().clear();

        commonNameLabel.setPrefWidth(OutputInterfaceConfig.DATA_LABEL_WIDTH);
        commonNameLabel.setMinWidth(OutputInterfaceConfig.DATA_LABEL_WIDTH);

        if (csrData.hasCommonName()) {
            commonNameLabel.setText(csrData.getCommonName());
            csrDataContainer.getChildren().add(commonNameLabel);
        }

        if (csrData.hasEmailAddress()) {
            // Each row's label text is looked up now, so these rows keep the language that was
            // active at load time. The e-mail is passed through IDNMapper.mapToIdn before display.
            list.add(Arrays.asList(localeService.getString("csrGenerator.output.email.label"), IDNMapper.mapToIdn(csrData.getEmail())));
        }

        if (csrData.hasOrganization()) {
            list.add(Arrays.asList(localeService.getString("csrGenerator.output.organization.label"), csrData.getOrganization()));
        }

        if (csrData.hasOrganizationalUnit()) {
            list.add(Arrays.asList(localeService.getString("csrGenerator.output.organizationUnit.label"), csrData.getOrganizationUnit()));
        }

        if (csrData.hasCountry()) {
            list.add(Arrays.asList(localeService.getString("csrGenerator.output.country.label"), csrData.getCountry().getCode()));
        }

        if (csrData.hasLocality()) {
            list.add(Arrays.asList(localeService.getString("csrGenerator.output.locality.label"), csrData.getLocality()));
        }

        for (List<String> innerList : list) {
            // Label and value are joined with no separator, so any gap or colon must come from the
            // resource string. Rows appear in the order e-mail, organization, unit, country code,
            // locality.
            Label dataLabel = createCsrDataLabel(String.format("%s%s", innerList.get(0), innerList.get(1)));
            csrDataContainer.getChildren().add(dataLabel);
        }

        // Example: algorithm RSA with key size 2048 gives the text "RSA 2048".
        algorithmAndKeyLabel.setText(String.format("%s %s", csrData.getKeyAlgorithm(), csrData.getKeySize()));
    }

    /**
     * Runs from the csrPane initializer, after the base constructor has created csrCopyButton and
     * csrSaveButton, which it stacks in the button column.
     */
    private GridPane createCsrGridPane() {
        GridPane gridPane = setUpInnerGrid(OutputInterfaceConfig.INNER_GRID_VERTICAL_PADD, "csr-grid");
        ImageView imageView = createImageView("images/csr.png");
        csrDataContainer = createCsrDataContainer(Pos.TOP_LEFT);
        VBox buttonsBox = createButtonsBox(csrCopyButton, csrSaveButton);
        return updateGrid(gridPane, imageView, csrDataContainer, buttonsBox);
    }

    private GridPane createPrivateKeyGridPane() {
        GridPane gridPane = setUpInnerGrid(OutputInterfaceConfig.INNER_GRID_VERTICAL_PADD, "private-key-grid");
        ImageView imageView = createImageView("images/private_key.png");
        VBox privateKeyDataContainer = createPrivateKeyContainer();
        VBox buttonsBox = createButtonsBox(privateKeyCopyButton, privateKeySaveButton);
        return updateGrid(gridPane, imageView, privateKeyDataContainer, buttonsBox);
    }

    /**
     * Column 2 stays empty as the 38-pixel spacer from setUpInnerGrid, so the vertical button box
     * sits in the 175-pixel last column.
     */
    private GridPane updateGrid(GridPane gridPane, ImageView imageView, VBox dataContainer, VBox buttonsBox) {
        gridPane.add(imageView, 0, 0);
        gridPane.add(dataContainer, 1, 0);
        gridPane.add(buttonsBox, 3, 0);
        return gridPane;
    }

    private VBox createButtonsBox(Button firstButton, Button secondButton) {
        VBox buttonsBox = new VBox(firstButton, secondButton);
        buttonsBox.setSpacing(OutputInterfaceConfig.BUTTONS_VBOX_SPACING);
        buttonsBox.setAlignment(Pos.CENTER);
        return buttonsBox;
    }

    /**
     * Adds 31.5 pixels of top padding to the base container. It is reached through
     * createPrivateKeyGridPane in initButtons, after the base constructor has created the labels
     * it holds.
     */
    @Override
    protected VBox createPrivateKeyContainer() {
        VBox privateKeyContainer = super.createPrivateKeyContainer();
        privateKeyContainer.setPadding(new Insets(OutputInterfaceConfig.SEC_VBOX_TOP_PADDING, 0, 0, 0));
        return privateKeyContainer;
    }

    private Label createCsrDataLabel(String property) {
        Label label = createLabel(property);
        label.setPrefWidth(OutputInterfaceConfig.DATA_LABEL_WIDTH);
        label.setMinWidth(OutputInterfaceConfig.DATA_LABEL_WIDTH);
        return label;
    }
}

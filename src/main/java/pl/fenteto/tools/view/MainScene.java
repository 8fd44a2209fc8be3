/*
 * Builds the application's main window: a top bar with a logo, three tab buttons and a language
 * picker, a swappable center area, and a bottom version label. Each of the five injected views
 * supplies a BorderPane. Every navigation replaces the center of the shared static pane, whether
 * it comes from a tab click or from a view calling showSimpleOutputView, showExtendedOutputView or
 * returnToForm. createTabPanelScene must run first, because it stores the stage and builds the
 * panes that later calls and button handlers use. A language change resets the locale and asks
 * each view to relabel itself.
 */
package pl.fenteto.tools.view;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.fenteto.tools.config.CsrViewType;
import pl.fenteto.tools.config.InterfaceConfig;
import pl.fenteto.tools.config.LanguagesConfig;
import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.view.views.PfxGeneratorView;
import pl.fenteto.tools.view.views.csr.CsrExtendedGeneratorView;
import pl.fenteto.tools.view.views.csr.CsrSimpleGeneratorView;
import pl.fenteto.tools.view.views.csr.output.CsrExtendedGeneratorOutputView;
import pl.fenteto.tools.view.views.csr.output.CsrSimpleGeneratorOutputView;

@Component
public class MainScene {

  /**
   * Static, so every instance shares one root layout. pane is the layout whose center is swapped;
   * stackPane wraps it and is also handed to the output and PFX views.
   */
  private static final BorderPane pane = new BorderPane();
  private static final StackPane stackPane = new StackPane();

  private final CsrSimpleGeneratorView csrSimpleGeneratorView;
  private final CsrExtendedGeneratorView csrExtendedGeneratorView;
  private final PfxGeneratorView pfxGeneratorView;
  private final CsrExtendedGeneratorOutputView csrExtendedGeneratorOutputView;
  private final CsrSimpleGeneratorOutputView csrSimpleGeneratorOutputView;
  private final ComboBox<Language> languageInput;
  private final Label versionLabel;
  private final LocaleService localeService;
  /**
   * Not final because changeCsrTabButton replaces these buttons with new instances, and
   * removeStylesFromButtons reads whichever instance is current.
   */
  private Button csrSimpleButton;
  private Button csrButton;
  private Button pfxButton;

  private BorderPane csrGeneratorPane;
  private BorderPane csrExtendedGeneratorOutputPane;
  private BorderPane csrSimpleGeneratorOutputPane;
  private BorderPane pfxGeneratorPane;
  private BorderPane csrSimpleGeneratorPane;
  private Stage stage;

  @Autowired
  public MainScene(CsrSimpleGeneratorView csrSimpleGeneratorView,
      CsrExtendedGeneratorView csrExtendedGeneratorView, PfxGeneratorView pfxGeneratorView,
      CsrExtendedGeneratorOutputView csrExtendedGeneratorOutputView,
      CsrSimpleGeneratorOutputView csrSimpleGeneratorOutputView,
      LocaleService localeService) {
    this.csrSimpleGeneratorView = csrSimpleGeneratorView;
    this.csrExtendedGeneratorView = csrExtendedGeneratorView;
    this.pfxGeneratorView = pfxGeneratorView;
    this.csrExtendedGeneratorOutputView = csrExtendedGeneratorOutputView;
    this.csrSimpleGeneratorOutputView = csrSimpleGeneratorOutputView;
    this.localeService = localeService;
    // Built here so both exist before any scene is created; the combo box handler reads
    // languageInput, which is assigned on this line.
    this.languageInput = createLanguageInput();
    this.versionLabel = createVersionLabel();
  }

  /**
   * Needs stage to be set first, because each view receives it, and createTabPanelScene assigns it
   * before calling this. Calling again replaces all five pane fields, while existing buttons keep
   * the panes they captured.
   */
  public void createPanes() {
    csrSimpleGeneratorPane = csrSimpleGeneratorView.createBorderPane(stage, this);
    csrGeneratorPane = csrExtendedGeneratorView.createBorderPane(stage, this);
    csrExtendedGeneratorOutputPane = csrExtendedGeneratorOutputView.createBorderPane(stackPane, stage, this);
    csrSimpleGeneratorOutputPane = csrSimpleGeneratorOutputView.createBorderPane(stackPane, stage, this);
    pfxGeneratorPane = pfxGeneratorView.createBorderPane(stackPane, stage);
  }

  /**
   * App layout after startup
   */
  public Scene createTabPanelScene(Stage stage) {
    // Order matters here. The stage must be stored before createPanes, and the panes must exist
    // before createCertTabButtons, because each button captures its target pane when it is
    // created. The scene opens on the simple generator at 960 by 665.
    this.stage = stage;
    createPanes();
    createCertTabButtons();

    pane.setTop(createTopBox());
    pane.setCenter(csrSimpleGeneratorPane);
    pane.setBottom(createBottomBox());
    stackPane.getChildren().add(pane);

    return new Scene(stackPane, InterfaceConfig.WIDTH, InterfaceConfig.MINIMAL_HEIGHT);
  }

  /**
   * Swaps in the simple output pane, then rebuilds the simple tab button to target that pane, so
   * clicking the tab keeps showing the output rather than the form.
   */
  public void showSimpleOutputView(Stage stage) {
    pane.setCenter(csrSimpleGeneratorOutputPane);
    changeCsrTabButton(CsrViewType.SIMPLE_GENERATOR_OUTPUT);
    stage.show();
  }

  public void showExtendedOutputView(Stage stage) {
    pane.setCenter(csrExtendedGeneratorOutputPane);
    changeCsrTabButton(CsrViewType.GENERATOR_OUTPUT);
    stage.show();
  }

  /**
   * Used to return from outputView to generator form.
   */
  public void returnToForm(Stage stage, boolean clearForm, boolean isSimpleView) {
    // The flag picks which form and tab button to restore. clearForm only empties the inputs of
    // that one form, and the rebuilt tab button targets the form pane again.
    if (isSimpleView) {
      if (clearForm) {
        csrSimpleGeneratorView.clearInputs();
      }
      pane.setCenter(csrSimpleGeneratorPane);
      changeCsrTabButton(CsrViewType.SIMPLE_GENERATOR);
    } else {
      if (clearForm) {
        csrExtendedGeneratorView.clearInputs();
      }
      pane.setCenter(csrGeneratorPane);
      changeCsrTabButton(CsrViewType.GENERATOR);
    }
    stage.show();
  }

  /**
   * Uses the stored stage, so it relies on createTabPanelScene having run.
   */
  public void changeScene(BorderPane borderPane) {
    pane.setCenter(borderPane);
    stage.show();
  }

  /**
   * Rebuilt from scratch whenever a tab button is replaced, since the HBox holds the button
   * instances current at build time. The grid places the logo left, the tab buttons centered in
   * the growing middle column and the language box right. It also refreshes the version label
   * text.
   */
  private GridPane createTopBox() {
    updateVersionLabel();
    GridPane grid = setUpGridPane();
    grid.setId("topBox");
    final int certumImageFitWidth = 150;
    final double languageImageFitWidth = 18.75;
    final double languageBoxSpacing = 16.6;
    ImageView certumImageView = createImageView("images/certum.png", certumImageFitWidth);
    ImageView languageImageView = createImageView("images/lang_sign.png", languageImageFitWidth);

    HBox certTabButtons = new HBox(csrSimpleButton, csrButton, pfxButton);
    HBox languageBox = new HBox(languageImageView, languageInput);
    languageBox.setSpacing(languageBoxSpacing);

    grid.add(certumImageView, 0, 0);
    grid.add(certTabButtons, 1, 0);
    grid.add(languageBox, 2, 0);
    grid.setPadding(InterfaceConfig.TOP_BOX_PADDING);
    GridPane.setMargin(languageBox, InterfaceConfig.INNER_TOP_BOX_PADDING);
    GridPane.setMargin(certumImageView, InterfaceConfig.INNER_TOP_BOX_PADDING);
    GridPane.setHalignment(certumImageView, HPos.LEFT);
    certTabButtons.setAlignment(Pos.TOP_CENTER);
    languageBox.setAlignment(Pos.CENTER_RIGHT);
    return grid;
  }

  private ImageView createImageView(String imageUrl, double fitWidth) {
    Image image = new Image(imageUrl);
    ImageView imageView = new ImageView(image);
    imageView.setFitWidth(fitWidth);
    imageView.setPreserveRatio(true);
    return imageView;
  }

  private void createCertTabButtons() {
    csrSimpleButton = createButton("simpleCsrGenerator.tab","csrSimpleGeneratorButton", csrSimpleGeneratorPane, true, true);
    csrButton = createButton("csrGenerator.tab", "csrGeneratorButton", csrGeneratorPane, false, false);
    pfxButton = createButton("pfxGenerator.tab", "pfxGeneratorButton", pfxGeneratorPane, false, false);
  }

  /**
   * Builds one tab button with its label from the locale bundle; the optional focus style marks it
   * as selected. A mouse click moves the focus style to this button alone. The action swaps the
   * center to borderPane and sets the window height to 665 for the small layout or 1024 otherwise.
   * Keyboard activation fires only the action, so the focus style moves only on a mouse click.
   */
  private Button createButton(String title, String id, BorderPane borderPane,
      boolean isFirstTabAndShouldBeFocusedAtStart, boolean shouldBeWindowSmall) {
    Button button = new Button(localeService.getString(title));
    button.setId(id);
    if (isFirstTabAndShouldBeFocusedAtStart) {
      button.getStyleClass().add("focused-scene-button");
    }
    button.setOnMouseClicked((MouseEvent event) -> {
      if (event.getEventType() == MouseEvent.MOUSE_CLICKED) {
        removeStylesFromButtons();
        button.getStyleClass().add("focused-scene-button");
      }
    });
    return createButton(button, () -> {
      changeScene(borderPane);
      if (shouldBeWindowSmall) {
        stage.setHeight(InterfaceConfig.MINIMAL_HEIGHT);
      } else {
        stage.setHeight(InterfaceConfig.HEIGHT);
      }
    });
  }

  private void removeStylesFromButtons() {
    pfxButton.getStyleClass().remove("focused-scene-button");
    csrButton.getStyleClass().remove("focused-scene-button");
    csrSimpleButton.getStyleClass().remove("focused-scene-button");
  }

  /**
   * Lets the button stretch to any width its parent allows and tags it with the shared tab style
   * class.
   */
  private Button createButton(Button button, Runnable runnable) {
    button.setOnAction(event -> runnable.run());

    button.setMaxWidth(Double.MAX_VALUE);

    button.getStyleClass().add("change-scene-button");
    return button;
  }

  /**
   * The outer columns each take 25 percent of the width and the middle column grows to fill the
   * remaining 50 percent, so the tab buttons stay between logo and language box.
   */
  private GridPane setUpGridPane() {
    int columnPercentWidth = 25;
    GridPane grid = new GridPane();
    ColumnConstraints firstCol = new ColumnConstraints();
    firstCol.setPercentWidth(columnPercentWidth);

    ColumnConstraints secondCol = new ColumnConstraints();
    secondCol.setHgrow(Priority.ALWAYS);

    ColumnConstraints thirdCol = new ColumnConstraints();
    thirdCol.setPercentWidth(columnPercentWidth);
    grid.getColumnConstraints().addAll(firstCol, secondCol, thirdCol);
    return grid;
  }

  /**
   * The padding is top 9, right 26, bottom 23, left 36, keeping the version text in the lower
   * right.
   */
  private VBox createBottomBox() {
    updateVersionLabel();
    VBox box = new VBox(versionLabel);
    box.setId("bottomBox");
    box.setAlignment(Pos.BOTTOM_RIGHT);
    box.setPadding(new Insets(InterfaceConfig.BOTTOM_BOX_TOP_PADDING, InterfaceConfig.BOTTOM_BOX_RIGHT_PADDING,
        InterfaceConfig.BOTTOM_BOX_BOTTOM_PADDING, InterfaceConfig.BOTTOM_BOX_LEFT_PADDING));
    return box;
  }

  private Label createVersionLabel() {
    Label label = new Label();
    label.setId("tabPanelLabelVersion");
    label.getStyleClass().add("version-label");
    return label;
  }

  /**
   * Starts with the first configured language selected. The first action records the index,
   * raises actionGuard, applies the language and re-selects the index. The actions fired meanwhile,
   * while the item list is replaced, are ignored; then the guard drops back to 0, as a mouse click
   * on the box also sets it, so the next choice, by mouse or keyboard, is handled.
   */
  private ComboBox<Language> createLanguageInput() {
    ObservableList<Language> options = FXCollections.observableArrayList(getListOfLanguages());
    ComboBox<Language> comboBox = new ComboBox<>(options);
    comboBox.setId("tabPanelInputLanguage");
    comboBox.getSelectionModel().selectFirst();
    AtomicInteger actionGuard = new AtomicInteger();

    comboBox.setOnAction(event -> {
      if (actionGuard.get() == 0) {
        int index = languageInput.getSelectionModel().getSelectedIndex();
        actionGuard.getAndIncrement();
        handleLanguageSelect();
        // handleLanguageSelect replaces the item list, which drops the selection, so the index
        // captured beforehand restores it. For example, picking the second entry gives index 1,
        // and entry 1 of the relabelled list is selected again.
        languageInput.getSelectionModel().select(index);
        actionGuard.set(0);
      }
    });

    comboBox.setOnMouseClicked(event -> actionGuard.set(0));

    comboBox.setPadding(new Insets(InterfaceConfig.LANGUAGE_INPUT_TOP_PADDING,
        InterfaceConfig.LANGUAGE_INPUT_RIGHT_PADDING, InterfaceConfig.LANGUAGE_INPUT_BOTTOM_PADDING,
        InterfaceConfig.LANGUAGE_INPUT_LEFT_PADDING));
    comboBox.setPrefWidth(InterfaceConfig.LANGUAGE_INPUT_WIDTH);

    return comboBox;
  }

  /**
   * Each entry keeps its code from LanguagesConfig.LANGUAGES. Its display name is looked up under
   * "language." plus that code in the current locale, so the names follow whichever locale is
   * active at the call.
   */
  private List<Language> getListOfLanguages() {
    return LanguagesConfig.LANGUAGES
        .stream()
        .map(language -> new Language(language, localeService.getString("language." + language)))
        .collect(Collectors.toList());
  }

  /**
   * Does nothing when no item is selected or the item has no code. Otherwise it switches the
   * locale first, because every refresh after it reads from the new locale: the tab labels, the
   * five views and the rebuilt language names.
   */
  private void handleLanguageSelect() {
    if (languageInput.getSelectionModel() != null &&
        languageInput.getSelectionModel().getSelectedItem() != null) {
      String locale = languageInput.getSelectionModel().getSelectedItem().getLanCode();
      if (locale != null) {
        this.localeService.setLocale(locale);
        updateVersionLabel();
        csrButton.setText(localeService.getString("csrGenerator.tab"));
        csrSimpleButton.setText(localeService.getString("simpleCsrGenerator.tab"));
        pfxButton.setText(localeService.getString("pfxGenerator.tab"));
        csrSimpleGeneratorView.handleLanguageSelect();
        csrExtendedGeneratorView.handleLanguageSelect();
        csrExtendedGeneratorOutputView.handleLanguageSelect();
        csrSimpleGeneratorOutputView.handleLanguageSelect();
        pfxGeneratorView.handleLanguageSelect();
        languageInput.setItems(FXCollections.observableList(getListOfLanguages()));
      }
    }
  }

  /**
   * Replaces one tab button with a new one that targets the given form or output pane and carries
   * the focus style. It then rebuilds the top bar so the new button is the one shown. The simple
   * tab keeps the 665 height and the extended tab keeps 1024; the other buttons stay as they are.
   */
  private void changeCsrTabButton(CsrViewType csrViewType) {
    switch (csrViewType) {
      case SIMPLE_GENERATOR:
        csrSimpleButton = createButton("simpleCsrGenerator.tab", "csrSimpleGeneratorButton",
            csrSimpleGeneratorPane, true, true);
        break;
      case SIMPLE_GENERATOR_OUTPUT:
        csrSimpleButton = createButton("simpleCsrGenerator.tab", "csrSimpleGeneratorOutputButton",
            csrSimpleGeneratorOutputPane, true, true);
        break;
      case GENERATOR:
        csrButton = createButton("csrGenerator.tab", "csrGeneratorButton",
            csrGeneratorPane, true, false);
        break;
      case GENERATOR_OUTPUT:
        csrButton = createButton("csrGenerator.tab", "csrGeneratorOutputButton",
            csrExtendedGeneratorOutputPane, true, false);
        break;
      default:
        break;
    }
    pane.setTop(createTopBox());
  }

  /**
   * getImplementationVersion reads the version from the package's jar manifest and returns null
   * when none is known, in which case the label shows the localized prefix followed by null.
   */
  private void updateVersionLabel() {
    String version = getClass().getPackage().getImplementationVersion();
    String versionMessage = String.format("%s: %s", localeService.getString("tabPanel.label.version"), version);
    versionLabel.setText(versionMessage);
  }

  /**
   * Pairs a language code with its display name; toString returns the name, which is what the
   * combo box displays.
   */
  public static final class Language {

    private String lanCode;
    private String languageName;

    public Language(String lanCode, String language) {
      this.lanCode = lanCode;
      this.languageName = language;
    }

    @Override
    public String toString() {
      return languageName;
    }

    public String getLanCode() {
      return lanCode;
    }

    public void setLanCode(String lanCode) {
      this.lanCode = lanCode;
    }

    public String getLanguageName() {
      return languageName;
    }

    public void setLanguageName(String languageName) {
      this.languageName = languageName;
    }
  }

}

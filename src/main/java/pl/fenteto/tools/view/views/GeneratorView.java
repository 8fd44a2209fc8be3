/*
 * Base for the generator screens: factory methods build labels and buttons whose text comes from
 * LocaleService keys, and the handleLanguageSelect overloads re-read those same keys to relabel
 * existing controls after a language change. Subclasses fill the one shared grid, which is created
 * in the constructor, and wrap it in a scrolling BorderPane with createScrollableBorderPane. The
 * stage field is left for subclasses to set.
 */
package pl.fenteto.tools.view.views;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import pl.fenteto.tools.locale.LocaleService;
import pl.fenteto.tools.model.Country;
import pl.fenteto.tools.model.ErrorLabel;

public class GeneratorView {

  protected static final String EMPTY_FIELD = "";
  protected final LocaleService localeService;
  /**
   * A JavaFX node can have only one parent, so wrapping this grid a second time with
   * createScrollableBorderPane moves it into the new scroll pane.
   */
  protected final GridPane grid;

  protected Stage stage;

  public GeneratorView(LocaleService localeService) {
    this.localeService = localeService;
    grid = new GridPane();
  }

  /**
   * Steps a form screen fills in: the grid layout, then its buttons, inputs and labels.
   */
  protected void setUpGridPane(Pos pos) {
  }

  protected void createButtons() {
  }

  protected void createInputs() {
  }

  protected void createLabels() {
  }

  protected Label createLabel(String property) {
    Label label = new Label(localeService.getString(property));
    label.setWrapText(true);

    return label;
  }

  /**
   * The overloads chain together: the key-only version localizes the text and turns on wrapping,
   * this one adds an id, and the three-argument one adds a style class, so each variant keeps
   * every earlier setting.
   */
  protected Label createLabel(String property, String id) {
    Label label = createLabel(property);
    label.setId(id);

    return label;
  }

  protected Label createLabel(String property, String id, String styleClass) {
    Label label = createLabel(property, id);
    label.getStyleClass().add(styleClass);

    return label;
  }

  protected Label createInputLabel(String property, String id) {
    return createLabel(property, id, "input-label");
  }

  protected ErrorLabel createErrorLabel(String property, String id, String styleName) {
    return new ErrorLabel(createLabel(property, id, styleName), property);
  }

  protected Label createHintLabel(String property, String id) {
    return createLabel(property, id, "hint");
  }

  protected Label createSubtitleLabel(String property, String id) {
    return createLabel(property, id, "subtitle");
  }

  protected Button createButton(String property, String id) {
    Button button = new Button(localeService.getString(property));
    button.setId(id);

    return button;
  }

  protected Button createButton(String property, String id, String styleName) {
    Button button = createButton(property, id);
    button.getStyleClass().add(styleName);

    return button;
  }

  /**
   * Setting the minimum to the preferred width keeps the column from shrinking when the grid is
   * narrowed; for example, a width of 226 stays 226 in a smaller window, and the scroll pane
   * scrolls instead.
   */
  protected ColumnConstraints createColumnConstraints(int width) {
    ColumnConstraints columnConstraints = new ColumnConstraints();
    columnConstraints.setPrefWidth(width);
    columnConstraints.setMinWidth(width);
    return columnConstraints;
  }

  protected BorderPane createScrollableBorderPane() {
    // Fitting to width stretches the grid to the viewport, so the horizontal bar set just below
    // appears only when the columns' minimum widths exceed the visible area.
    ScrollPane scroller = new ScrollPane(grid);
    scroller.setFitToWidth(true);
    scroller.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
    scroller.setStyle("-fx-background: rgb(255,255,255);\n"
        + " -fx-background-color: rgb(255,255,255)");

    return new BorderPane(scroller);
  }

  /**
   * Each overload resolves the key again through LocaleService, so calling it after a locale
   * change relabels the existing control without rebuilding it; text fields and combo boxes
   * receive prompt text rather than text.
   */
  protected void handleLanguageSelect(Label label, String property) {
    label.setText(localeService.getString(property));
  }

  protected void handleLanguageSelect(TextField textField, String property) {
    textField.setPromptText(localeService.getString(property));
  }

  protected void handleLanguageSelect(Button button, String property) {
    button.setText(localeService.getString(property));
  }

  protected void handleLanguageSelect(ComboBox<Country> comboBox, String property) {
    comboBox.setPromptText(localeService.getString(property));
  }

  protected void handleLanguageSelect(ErrorLabel errorLabel, String property) {
    errorLabel.setLabelText(localeService.getString(property));
  }

  protected void handleLanguageSelect(Tooltip tooltip, String property) {
    tooltip.setText(localeService.getString(property));
  }
}

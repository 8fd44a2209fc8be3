/*
 * Shows an in-place alert by stacking a Group on top of the StackPane's existing children and
 * filling it with the VBox that createAlert builds. The OK button's click handler removes that
 * Group again, so each call adds one alert that stays until it is clicked.
 */
package pl.fenteto.tools.view.util;

import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pl.fenteto.tools.config.InterfaceConfig.DialogUtilInterfaceConfig;

public final class DialogUtil {

  private DialogUtil() {
  }

  public static void showAlert(StackPane stackPane, String header, String content,
                               String okButtonId, String buttonText) {
    // The Group is added before the alert is built because the dismiss callback must capture this
    // exact node in order to remove it. A Group is not resizable, so the StackPane does not
    // stretch the alert past its own 526-pixel width.
    Group alertGroup = new Group();
    stackPane.getChildren().add(alertGroup);

    VBox alert = createAlert(() -> stackPane.getChildren().remove(alertGroup),
                             header,
                             content,
                             okButtonId,
                             buttonText);

    alertGroup.getChildren().add(alert);
  }

  private static VBox createAlert(Runnable runnable, String header, String content,
                                  String okButtonId, String buttonText) {
    VBox alert = new VBox();
    alert.setSpacing(DialogUtilInterfaceConfig.ALERT_VBOX_SPACING);
    alert.setPrefWidth(DialogUtilInterfaceConfig.ALERT_WIDTH);
    alert.setMaxWidth(DialogUtilInterfaceConfig.ALERT_WIDTH);

    Label headerLabel = new Label(header);
    Label contentLabel = new Label(content);
    Button okButton = new Button(buttonText);
    VBox buttonVbox = new VBox(okButton);
    buttonVbox.setMaxHeight(okButton.getMaxHeight());

    contentLabel.setWrapText(true);

    okButton.setId(okButtonId);

    buttonVbox.setAlignment(Pos.CENTER_RIGHT);

    alert.getStyleClass().add("alert-info");
    headerLabel.getStyleClass().add("alert-header");
    contentLabel.getStyleClass().add("alert-content");

    alert.getChildren().add(headerLabel);
    alert.getChildren().add(contentLabel);
    alert.getChildren().add(buttonVbox);

    okButton.setOnMouseClicked((event -> runnable.run()));

    return alert;
  }
}

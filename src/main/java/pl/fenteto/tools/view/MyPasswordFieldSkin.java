/*
 * Reveals a password field's text while the user presses on its right-hand edge. A press in the
 * rightmost 52 pixels sets isUnmaskPressed, so maskText returns the plain text, and the field's
 * text is re-set so the skin redraws with it. Releasing clears the flag and redraws masked. The
 * password-masked and password-unmasked style classes follow the state, and the cursor becomes a
 * hand over that edge. Only PasswordField instances get these handlers.
 */
package pl.fenteto.tools.view;

import javafx.application.Platform;
import javafx.scene.Cursor;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.TextFieldSkin;

import pl.fenteto.tools.config.InterfaceConfig.PfxInterfaceConfig;

public class MyPasswordFieldSkin extends TextFieldSkin {

  private boolean isUnmaskPressed = false;

  public MyPasswordFieldSkin( final TextField passwordField ) {
    super( passwordField );
    if ( passwordField instanceof PasswordField ) {
      passwordField.getStyleClass().addAll( "password-masked" );

      passwordField.setOnMousePressed(event -> {
        // Same threshold as the mouse-moved handler: a press counts at x of width minus 52 or
        // more, e.g. 260 or more on a 312-pixel field.
        double textAreaWidth = passwordField.getWidth() - PfxInterfaceConfig.UNMASK_BUTTON_WIDTH;
        isUnmaskPressed = event.getX() >= textAreaWidth;
        if(isUnmaskPressed) {
          changeVisibility(false);
        }
      });

      passwordField.setOnMouseReleased(event -> {
        if(isUnmaskPressed == true) {
          isUnmaskPressed = false;
          changeVisibility(true);
        }
      });

      passwordField.setOnMouseMoved(event -> {
        double textAreaWidth = passwordField.getWidth() - PfxInterfaceConfig.UNMASK_BUTTON_WIDTH;
        if(event.getX() > textAreaWidth) {
          passwordField.setCursor(Cursor.HAND);
        } else {
          passwordField.setCursor(Cursor.TEXT);
        }
      });

      // Leaving the field while pressed restores the masked style class; the flag itself is
      // cleared only on release.
      passwordField.setOnMouseExited(event -> {
        if(isUnmaskPressed == true) {
          changeVisibility(true);
        }
      });

    }
  }

  /**
   * Clearing and appending the same text forces the skin to recompute the displayed text through
   * maskText with the current flag, before the style class is switched.
   */
  private void changeVisibility(boolean maskPassword) {
    TextField field = this.getSkinnable();
    String passwordValue = field.getText();
    field.clear();
    field.appendText(passwordValue);
    changePassword(maskPassword);
  }

  private void changePassword( boolean maskPassword ) {
    TextField textField = getSkinnable();
    // Deferred with Platform.runLater to a later run on the FX thread. Both classes are removed
    // before one is added, so exactly one remains.
    Platform.runLater( () -> {
      textField.getStyleClass().removeAll( "password-masked", "password-unmasked" );
      if ( maskPassword ) {
        textField.getStyleClass().add( "password-masked" );
      }
      else {
        textField.getStyleClass().add( "password-unmasked" );
      }
    } );
  }

  /**
   * Called by TextFieldSkin for the displayed text; while isUnmaskPressed is true the real text is
   * shown unchanged.
   */
  @Override
  protected String maskText( String txt ) {
    if ( isUnmaskPressed == false ) {
      return super.maskText( txt );
    }
    else {
      return txt;
    }
  }
}

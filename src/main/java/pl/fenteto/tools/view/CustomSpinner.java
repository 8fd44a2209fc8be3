/*
 * A white-stroked arc used as a busy indicator on a button. Two endless timelines rotate it and
 * grow and shrink its sweep while it is visible. showSpinner resets and starts them, or stops them
 * and hides the arc. setSpinnerPosition keeps the centre bound to half the button's size.
 */
package pl.fenteto.tools.view;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.util.Duration;

import pl.fenteto.tools.config.CustomSpinnerConfig;

public class CustomSpinner extends Arc {

    /**
     * Rotates startAngle linearly toward -360 every 600 ms, restarting each cycle.
     */
    private final Timeline spinning = new Timeline();
    /**
     * Eases length toward 320 over 1000 ms, then back, indefinitely.
     */
    private final Timeline chasing = new Timeline();

    public CustomSpinner() {
        setArcProperties();
        setAnimationsProperties();
    }

    public void setSpinnerPosition(Button button) {
        final int divideValue = 2;
        // setManaged(false) keeps parent layout from positioning the arc, so these bindings alone
        // place its centre, tracking resizes.
        centerXProperty().bind(button.widthProperty().divide(divideValue));
        centerYProperty().bind(button.heightProperty().divide(divideValue));
    }

    public void showSpinner(boolean showing) {
        if (showing) {
            // A stopped timeline leaves the properties at their last animated values.
            // Interpolation starts from the current value, so the angle and length are reset to
            // keep each run going 0 to -360 and 40 to 320.
            setStartAngle(CustomSpinnerConfig.START_ANGLE);
            setLength(CustomSpinnerConfig.LENGTH);
            spinning.playFromStart();
            chasing.playFromStart();
            setVisible(true);
        } else {
            spinning.stop();
            chasing.stop();
            setVisible(false);
        }
    }

    private void setArcProperties() {
        final int strokeWidth = 4;
        setRadiusX(CustomSpinnerConfig.RADIUS);
        setRadiusY(CustomSpinnerConfig.RADIUS);
        setStartAngle(CustomSpinnerConfig.START_ANGLE);
        setLength(CustomSpinnerConfig.LENGTH);
        setFill(null);
        setStroke(Color.WHITE);
        setStrokeWidth(strokeWidth);
        setManaged(false);
    }

    private void setAnimationsProperties() {
        spinning.setCycleCount(Timeline.INDEFINITE);
        spinning.setAutoReverse(false);

        final int millis600 = 600;
        // getStartAngle() is 0 here only because the constructor calls setArcProperties first;
        // reversing that order would change the rotation target.
        KeyValue spinningKv = new KeyValue(startAngleProperty(), getStartAngle() - 360, Interpolator.LINEAR);
        KeyFrame spinningKf = new KeyFrame(Duration.millis(millis600), spinningKv);
        spinning.getKeyFrames().add(spinningKf);

        chasing.setCycleCount(Timeline.INDEFINITE);
        chasing.setAutoReverse(true);

        final int length = 320;
        final int millis1000 = 1000;
        KeyValue chasingKv = new KeyValue(lengthProperty(), length, Interpolator.EASE_BOTH);
        KeyFrame chasingKf = new KeyFrame(Duration.millis(millis1000), chasingKv);
        chasing.getKeyFrames().add(chasingKf);

        // The spinner starts stopped and hidden until showSpinner(true) is called.
        showSpinner(false);
    }
}

/*
 * A label that shows a validation error together with the message key of that error, so the text
 * can be looked up again after a language change. An empty key means no error.
 */
package pl.fenteto.tools.model;

import javafx.scene.control.Label;

public class ErrorLabel {

    private final Label label;
    private String errorMessage;

    public ErrorLabel(Label label, String errorMessage) {
        this.label = label;
        this.errorMessage = errorMessage;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

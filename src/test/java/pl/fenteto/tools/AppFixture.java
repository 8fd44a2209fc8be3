package pl.fenteto.tools;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.Clipboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.springframework.context.ApplicationContext;

import pl.fenteto.tools.model.Country;
import pl.fenteto.tools.view.MainScene;

/**
 * Starts the program once for all tests of a run, as JavaFX starts it: App.init, then App.start
 * on the JavaFX thread with a new stage. The main window keeps its state between tests, so each
 * test first opens the screen it needs.
 */
public final class AppFixture {

    private static App app;
    private static Stage stage;

    private AppFixture() {
    }

    public static synchronized Scene scene() throws Exception {
        if (stage == null) {
            Platform.startup(() -> { });
            app = new App();
            app.init();
            onFx(() -> {
                stage = new Stage();
                app.start(stage);
                return null;
            });
        }
        return stage.getScene();
    }

    public static <T> T bean(Class<T> type) throws Exception {
        scene();
        Field context = App.class.getDeclaredField("springContext");
        context.setAccessible(true);
        return ((ApplicationContext) context.get(app)).getBean(type);
    }

    /**
     * Shows a CSR form as the output screens' buttons do, emptied.
     */
    public static void showForm(boolean simple) throws Exception {
        MainScene mainScene = bean(MainScene.class);
        run(() -> mainScene.returnToForm(stage, true, simple));
    }

    /**
     * Picks a language as a user does: a click on the picker, then an entry.
     */
    public static void pickLanguage(int index) throws Exception {
        ComboBox<MainScene.Language> languages = node("tabPanelInputLanguage");
        run(() -> {
            Event.fireEvent(languages, click());
            languages.getSelectionModel().select(index);
        });
    }

    public static <T> T onFx(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    public static void run(Runnable action) throws Exception {
        onFx(() -> {
            action.run();
            return null;
        });
    }

    public static MouseEvent click() {
        return new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null);
    }

    /**
     * The node with this id on the screen shown now, waiting for a screen just opened to lay out.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Node> T node(String id) throws Exception {
        Scene scene = scene();
        waitUntil(() -> scene.lookup("#" + id) != null);
        return (T) onFx(() -> scene.lookup("#" + id));
    }

    public static String text(String id) throws Exception {
        Labeled labeled = node(id);
        return onFx(labeled::getText);
    }

    public static String inputText(String id) throws Exception {
        TextInputControl input = node(id);
        return onFx(input::getText);
    }

    public static List<String> shownTexts() throws Exception {
        Scene scene = scene();
        return onFx(() -> scene.getRoot().lookupAll(".label").stream()
                .map(label -> ((Labeled) label).getText())
                .collect(Collectors.toList()));
    }

    public static String copied(String copyButtonId) throws Exception {
        fire(copyButtonId);
        return onFx(() -> Clipboard.getSystemClipboard().getString());
    }

    /**
     * Types the name into the country picker and leaves it, which commits the text.
     */
    public static void typeCountry(String name) throws Exception {
        ComboBox<Country> country = node("csrGeneratorInputCountry");
        run(() -> {
            country.getEditor().setText(name);
            country.commitValue();
        });
    }

    public static Country chosenCountry() throws Exception {
        ComboBox<Country> country = node("csrGeneratorInputCountry");
        return onFx(() -> country.getSelectionModel().getSelectedItem());
    }

    public static void fire(String id) throws Exception {
        Button button = node(id);
        run(button::fire);
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        while (!onFx(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(100);
        }
    }
}

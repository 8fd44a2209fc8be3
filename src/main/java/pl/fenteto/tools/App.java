/*
 * Starts the desktop application by letting JavaFX launch it; init boots the Spring context and
 * registers the BouncyCastle security provider before start builds the window. start takes the
 * MainScene bean from that context, adds stylesheets, icon, title and size limits to the stage,
 * then shows it. stop stops the Spring context. The autowired fields and the startup event
 * callback belong to the instance Spring creates for its own context, not to the one JavaFX
 * launches.
 */
package pl.fenteto.tools;

import static pl.fenteto.tools.config.InterfaceConfig.HEIGHT;
import static pl.fenteto.tools.config.InterfaceConfig.MINIMAL_HEIGHT;
import static pl.fenteto.tools.config.InterfaceConfig.SCALE;
import static pl.fenteto.tools.config.InterfaceConfig.WIDTH;

import java.io.IOException;
import java.security.Security;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.boot.info.BuildProperties;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;

import pl.fenteto.tools.config.StyleNames;
import pl.fenteto.tools.view.MainScene;

/**
 * Entry point class.
 */
@SpringBootApplication
public class App extends Application implements ApplicationListener<ApplicationStartedEvent> {

    private static final Logger LOG = LoggerFactory.getLogger(App.class);

    private ConfigurableApplicationContext springContext;

    @Autowired
    private BuildProperties buildProperties;

    @Value("${certum-tools.base-dir}")
    private String baseDir;

    public static void main(final String[] args) {
        // These Prism properties must be set before launch because the toolkit reads them when it
        // starts: LCD subpixel text is turned off and the t2k text rasterizer is selected.
        System.setProperty("prism.lcdtext", "false");
        System.setProperty("prism.text", "t2k");
        launch(args);
    }

    @Override
    public void init() throws IOException {
        // init runs before start, so the context is ready when start asks it for beans; the
        // command-line arguments are not passed on to Spring.
        springContext = SpringApplication.run(App.class);
        // The provider is appended at the end of the JCA list, so code can find it by its provider
        // name.
        Security.addProvider(new BouncyCastleProvider());
    }

    @Override
    public void start(final Stage primaryStage) {
        MainScene mainScene = springContext.getBean(MainScene.class);

        Scene tabPanelScene = mainScene.createTabPanelScene(primaryStage);
        // Each comma-separated piece becomes its own stylesheet entry; pieces are not trimmed, so
        // spaces around commas would stay in the paths.
        tabPanelScene.getStylesheets().addAll(StyleNames.CSS_FILE_PATHS.split(","));

        Image image = new Image("images/icon.png");
        primaryStage.getIcons().add(image);

        // The title comes from the JAR manifest's Implementation-Title and is null when that
        // attribute is missing, for example when running from unpacked classes.
        String windowTitle = getClass().getPackage().getImplementationTitle();
        primaryStage.setTitle(windowTitle);

        setSizeOfStage(primaryStage);

        primaryStage.setScene(tabPanelScene);

        primaryStage.show();
    }

    /**
     * With the configured values, the window opens 1024 wide (from HEIGHT) and 665 tall, and can
     * shrink no smaller than 960 by 665.
     */
    private void setSizeOfStage(Stage primaryStage) {
        primaryStage.setMinWidth(WIDTH);
        primaryStage.setMinHeight(MINIMAL_HEIGHT);
        primaryStage.setWidth(HEIGHT);
        primaryStage.setHeight(MINIMAL_HEIGHT);
        primaryStage.setMaxHeight(screenHeightWithoutTaskBar());
    }

    /**
     * Uses the full screen bounds scaled by SCALE, truncated to an int; a 1080-pixel-high screen
     * gives 1080 * 0.95 = 1026.
     */
    private int screenHeightWithoutTaskBar() {
        return (int) (Screen.getPrimary().getBounds().getHeight() * SCALE);
    }

    @Override
    public void stop() {
        // JavaFX calls this on exit; it stops the context's lifecycle beans.
        springContext.stop();
    }

    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        // BuildProperties is only present when build-info metadata is on the classpath.
        LOG.info("Started {} version {}", buildProperties.getName(), buildProperties.getVersion());
        LOG.info("Base DIR:  {}", baseDir);
    }
}

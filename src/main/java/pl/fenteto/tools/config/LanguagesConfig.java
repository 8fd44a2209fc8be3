/*
 * Lists the selectable language codes in display order, pl then en, matching LANGUAGE_PL and
 * LANGUAGE_EN in InterfaceConfig.
 */
package pl.fenteto.tools.config;

import java.util.Arrays;
import java.util.List;

/**
 * Configuration of available language options for the application.
 */
public final class LanguagesConfig {

    public static final List<String> LANGUAGES = Arrays.asList("pl", "en");

    private LanguagesConfig() {
    }
}

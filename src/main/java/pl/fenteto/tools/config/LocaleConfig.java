/*
 * Provides the Spring message source that resolves UI texts from the messages bundle family, with
 * English as the fallback locale.
 */
package pl.fenteto.tools.config;

import java.util.Locale;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

/**
 * Configuration of application language options.
 */
@Configuration
public class LocaleConfig {

    @Bean
    public ReloadableResourceBundleMessageSource messageSource() {
        final ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();

        messageSource.setBasenames("messages");
        // An unknown key returns the key itself instead of throwing NoSuchMessageException, so a
        // missing translation shows up as raw key text.
        messageSource.setUseCodeAsDefaultMessage(true);
        // Used when the bundle for the requested locale is missing.
        messageSource.setDefaultLocale(new Locale("en"));

        return messageSource;
    }
}

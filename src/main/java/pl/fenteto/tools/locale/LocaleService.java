/*
 * Resolves UI texts in the current language through the message source of LocaleConfig. It starts
 * in the first language of LanguagesConfig, the one the language picker shows at start.
 */
package pl.fenteto.tools.locale;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

import pl.fenteto.tools.config.LanguagesConfig;

@Component
public class LocaleService {

    private final MessageSource messageSource;
    private Locale locale = new Locale(LanguagesConfig.LANGUAGES.get(0));

    @Autowired
    public LocaleService(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * A key with no entry comes back as the key itself, and a null key as null.
     */
    public String getString(String key) {
        return messageSource.getMessage(key, null, key, locale);
    }

    public void setLocale(String languageCode) {
        this.locale = new Locale(languageCode);
    }

    public Locale getLocale() {
        return locale;
    }
}

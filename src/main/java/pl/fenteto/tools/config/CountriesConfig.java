/*
 * Lists the two-letter ISO 3166 country codes offered in the country picker; each name is looked
 * up under "country." plus the code.
 */
package pl.fenteto.tools.config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class CountriesConfig {

    public static final List<String> COUNTRIES = Arrays.asList(Locale.getISOCountries());

    private CountriesConfig() {
    }
}

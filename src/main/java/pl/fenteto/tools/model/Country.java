/*
 * A country of the picker: its ISO code and its name in the current language.
 */
package pl.fenteto.tools.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import pl.fenteto.tools.config.CountriesConfig;
import pl.fenteto.tools.locale.LocaleService;

public class Country {

    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Names come from "country." plus the code in the current language, sorted by that language's
     * collator, which ignores case and accents.
     */
    public static List<Country> getSortedCountriesList(LocaleService localeService) {
        Collator collator = Collator.getInstance(localeService.getLocale());
        collator.setStrength(Collator.PRIMARY);

        return CountriesConfig.COUNTRIES.stream()
                .map(country -> new Country(country, localeService.getString("country." + country)))
                .sorted(Comparator.comparing(Country::getName, collator))
                .collect(Collectors.toList());
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

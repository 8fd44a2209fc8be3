/*
 * Converts between the editor text of the country picker and the countries it lists. A typed name
 * gives the listed country of that name, ignoring case, or null when none has it, so leaving the
 * field with a partial name clears the choice. The list is the picker's own, which a language
 * change refills in place.
 */
package pl.fenteto.tools.model;

import java.util.List;

import javafx.util.StringConverter;

public class CountryConverter extends StringConverter<Country> {

    private final List<Country> countries;

    public CountryConverter(List<Country> countries) {
        this.countries = countries;
    }

    @Override
    public String toString(Country country) {
        return country == null ? "" : country.getName();
    }

    @Override
    public Country fromString(String name) {
        return countries.stream()
                .filter(country -> country.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }
}

/*
 * Converts between the editor text of the country picker and a Country. A typed name becomes a
 * Country without a code; since countries are equal by name, the picker then selects the listed
 * country of that name, and getChosenCountry finds it.
 */
package pl.fenteto.tools.model;

import javafx.util.StringConverter;

public class CountryConverter extends StringConverter<Country> {

    @Override
    public String toString(Country country) {
        return country == null ? "" : country.getName();
    }

    @Override
    public Country fromString(String name) {
        return new Country(null, name);
    }
}

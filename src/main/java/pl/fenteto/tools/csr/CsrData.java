/*
 * What a CSR form hands to the generators and the output views: the subject fields, the key
 * algorithm and size, and the hash algorithm. A has... check is false for a blank value.
 */
package pl.fenteto.tools.csr;

import org.apache.commons.lang3.StringUtils;

import pl.fenteto.tools.csr.constants.HashAlgorithmEnum;
import pl.fenteto.tools.csr.constants.KeyAlgorithmEnum;
import pl.fenteto.tools.model.Country;

/**
 * A plain mutable holder: every field starts null and each setter stores its argument as given,
 * with no trimming or validation, so the has... checks are the only filter on blank input.
 */
public class CsrData {

    private String commonName;
    private String organization;
    private String organizationUnit;
    private Country country;
    private String locality;
    private String email;
    /**
     * The key algorithm, key size and hash algorithm have no has... check, so a caller must test
     * them for null itself.
     */
    private KeyAlgorithmEnum keyAlgorithm;
    /**
     * Boxed, so getKeySize returns null until a size is set, and unboxing it into an int before
     * then throws a NullPointerException.
     */
    private Integer keySize;
    private HashAlgorithmEnum hashAlgorithm;

    /**
     * A value of only spaces, such as "  ", counts as absent here, yet getCommonName still returns
     * it unchanged.
     */
    public boolean hasCommonName() {
        return StringUtils.isNotBlank(commonName);
    }

    public boolean hasOrganization() {
        return StringUtils.isNotBlank(organization);
    }

    public boolean hasOrganizationalUnit() {
        return StringUtils.isNotBlank(organizationUnit);
    }

    /**
     * Both a Country object and a non-blank code are needed: a Country built with code " " counts
     * as absent even though it is set, and its name plays no part.
     */
    public boolean hasCountry() {
        return country != null && StringUtils.isNotBlank(country.getCode());
    }

    public boolean hasLocality() {
        return StringUtils.isNotBlank(locality);
    }

    public boolean hasEmailAddress() {
        return StringUtils.isNotBlank(email);
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrganizationUnit() {
        return organizationUnit;
    }

    public void setOrganizationUnit(String organizationUnit) {
        this.organizationUnit = organizationUnit;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public KeyAlgorithmEnum getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(KeyAlgorithmEnum keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public Integer getKeySize() {
        return keySize;
    }

    public void setKeySize(Integer keySize) {
        this.keySize = keySize;
    }

    public HashAlgorithmEnum getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(HashAlgorithmEnum hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }
}

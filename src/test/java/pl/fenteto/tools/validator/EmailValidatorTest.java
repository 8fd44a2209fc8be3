package pl.fenteto.tools.validator;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class EmailValidatorTest {

    @Test
    void acceptsPlainInternationalAndIpAddresses() {
        assertThat(EmailValidator.validateIdnEmail("jan.kowalski+csr@example.com")).isTrue();
        assertThat(EmailValidator.validateIdnEmail(" jan@za\u017c\u00f3\u0142\u0107.pl ")).isTrue();
        assertThat(EmailValidator.validateIdnEmail("jan@www.example.com")).isTrue();
        assertThat(EmailValidator.validateIdnEmail("jan@[192.168.0.1]")).isTrue();
    }

    @Test
    void refusesMalformedLocalParts() {
        assertThat(EmailValidator.validateIdnEmail(null)).isFalse();
        assertThat(EmailValidator.validateIdnEmail("@example.com")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@@example.com")).isFalse();
        assertThat(EmailValidator.validateIdnEmail(".jan@example.com")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan..k@example.com")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan k@example.com")).isFalse();
    }

    @Test
    void refusesBadDomainsAndAddresses() {
        assertThat(EmailValidator.validateIdnEmail("jan@example")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@example.c")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@-example.com")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@example-.com")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@example.com.")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@ab--cd.com")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@www.www.example.com")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@[300.1.1.1]")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@192.168.0.1")).isFalse();
        assertThat(EmailValidator.validateIdnEmail("jan@xn--za-6ja4f8n1l.pl")).isFalse();
    }
}

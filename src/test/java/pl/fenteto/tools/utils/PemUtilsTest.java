package pl.fenteto.tools.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.security.KeyPair;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.jupiter.api.Test;

import pl.fenteto.tools.TestCertificates;

class PemUtilsTest {

    @Test
    void sanitizeTrimsAndTurnsCrLfIntoLf() {
        assertThat(PemUtils.sanitizePEM("  a\r\nb \r\n")).isEqualTo("a\nb");
        assertThat(PemUtils.sanitizePEM(" ")).isEqualTo(" ");
        assertThat(PemUtils.sanitizePEM(null)).isNull();
    }

    @Test
    void parsesTheFirstCertificateOfPastedText() throws Exception {
        KeyPair keyPair = TestCertificates.keyPair("EC", 256);
        String pem = TestCertificates.certificate(new X500Name("CN=example.com"), keyPair.getPublic());

        assertThat(PemUtils.parseCertificate("\n" + pem.replace("\n", "\r\n") + "  ").getSubject().toString())
                .isEqualTo("CN=example.com");
    }

    @Test
    void refusesWhatIsNoCertificate() throws Exception {
        KeyPair keyPair = TestCertificates.keyPair("EC", 256);

        assertThatThrownBy(() -> PemUtils.parseCertificate(PemUtils.toPEM(keyPair.getPrivate())))
                .isInstanceOf(CertificateEncodingException.class);
        assertThatThrownBy(() -> PemUtils.parseCertificate("no PEM at all"))
                .isInstanceOf(CertificateEncodingException.class);
        assertThatThrownBy(() -> PemUtils.parseCertificate(null)).isInstanceOf(CertificateEncodingException.class);
    }
}

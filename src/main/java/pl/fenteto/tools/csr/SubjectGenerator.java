/*
 * Turns a map from attribute OIDs to values into an X509Name, which is computed once in the
 * constructor and returned by getX509Name. The map's iteration order becomes the name's attribute
 * order, so a LinkedHashMap keeps the caller's insertion order.
 */
package pl.fenteto.tools.csr;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

public class SubjectGenerator {

    private final X509Name x509Name;

    public SubjectGenerator(Map<ASN1ObjectIdentifier, String> userInfo) {
        x509Name = createX509Name(userInfo);
    }

    protected final X509Name createX509Name(Map<ASN1ObjectIdentifier, String> userInfo) {
        Vector<ASN1ObjectIdentifier> order = new Vector<ASN1ObjectIdentifier>();
        for (Iterator<Map.Entry<ASN1ObjectIdentifier, String>> it = userInfo.entrySet().iterator(); it.hasNext();) {
            Map.Entry<ASN1ObjectIdentifier, String> entry = it.next();
            order.add(entry.getKey());
        }
        // Hashtable rejects null values, so a map entry with a null value makes construction throw
        // NullPointerException.
        Hashtable<ASN1ObjectIdentifier, String> paramHashtable = new Hashtable<ASN1ObjectIdentifier, String>();
        order.forEach((oid) -> {
            paramHashtable.put(oid, userInfo.get(oid));
        });
        return new X509Name(order, paramHashtable);
    }

    public X509Name getX509Name() {
        return x509Name;
    }
}

// Stand-in for ksoap2-android's org.ksoap2.SoapFault (not served by any registry): a SOAP fault read from a reply.
package org.ksoap2;

public class SoapFault extends java.io.IOException {
    public String faultcode;
    public String faultstring;

    @Override
    public String getMessage() {
        return faultstring;
    }
}

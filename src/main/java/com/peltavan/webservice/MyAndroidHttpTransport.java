package com.peltavan.webservice;

import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP transport to the check services, with a connect and read timeout.
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

    public MyAndroidHttpTransport(String url, int timeout) {
        super(url, timeout);
    }
}

/*
 * Stand-in for ksoap2's AndroidHttpTransport (ksoap2 is not served by any registry reached here):
 * the same SOAP 1.1 transport as HttpTransportSE.
 */
package org.ksoap2.transport;

public class AndroidHttpTransport extends HttpTransportSE {
    public AndroidHttpTransport(String url) {
        super(url);
    }
}

/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any registry reached
 * here): writes the SOAP 1.1 request envelope for the output object and parses the response body
 * into SoapObjects.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope {
    public static final int VER11 = 110;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** When set, the parameters are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    private SoapObject request;
    private Object bodyIn;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    /** The first property of the method's response element, that is, its result. */
    public Object getResponse() {
        return bodyIn instanceof SoapObject ? ((SoapObject) bodyIn).getProperty(0) : null;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header />")
                .append("<v:Body><n0:").append(request.name).append(" xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (Object property : request.properties) {
            PropertyInfo info = (PropertyInfo) property;
            String tag = dotNet ? "n0:" + info.name : info.name;
            xml.append('<').append(tag).append('>')
                    .append(escape(info.value == null ? "" : info.value.toString()))
                    .append("</").append(tag).append('>');
        }
        return xml.append("</n0:").append(request.name).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the response envelope; a SOAP fault in its body is thrown as an IOException. */
    public void parse(String envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(envelope));
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
                    && ENV.equals(parser.getNamespace())) {
                parser.nextTag();
                Object body = read(parser);
                if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).name)) {
                    throw new IOException("SOAP fault: " + body);
                }
                bodyIn = body;
                return;
            }
        }
        throw new IOException("No SOAP body in the response");
    }

    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                element.properties.add(read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return element.properties.isEmpty() ? text.toString() : element;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

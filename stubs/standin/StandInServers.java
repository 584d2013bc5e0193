/*
 * Starts the two stand-in servers that answer the app's fixed service URLs on this machine (the real
 * services can't be reached here): SatConsultaServer on 127.0.0.1:443 and ValidacionServer on
 * 127.0.0.1:8090. The JVM's hosts file (stubs/hosts, -Djdk.net.hosts.file) maps both host names to
 * 127.0.0.1, and the trust store that tools/android-resources.py makes holds the SAT stand-in's
 * certificate. Maven starts them in a process of their own before the tests (pom.xml); run alone
 * with `java -cp target/classes standin.StandInServers` after a build.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServers {
    private static boolean started;

    private StandInServers() {
    }

    /** Starts both servers once; a port already held by a running stand-in is left to it. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try {
            SatConsultaServer.start();
        } catch (BindException alreadyRunning) {
            System.err.println("SAT stand-in: port 443 is in use, taking it as already running");
        }
        try {
            ValidacionServer.start();
        } catch (BindException alreadyRunning) {
            System.err.println("Validation stand-in: port 8090 is in use, taking it as already running");
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in servers running on 127.0.0.1:443 and 127.0.0.1:8090");
    }

    /** The rows of a '|'-separated data file beside this class, without its header line. */
    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServers.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty()) {
                    rows.add(line.split("\\|", -1));
                }
            }
        }
        return rows;
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The text of the first element with that local name in the request, unescaped; "" when absent. */
    static String element(String xml, String localName) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + localName + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
        return m.find() ? unescape(m.group(1)) : "";
    }

    static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange exchange, int status, String envelopeBody) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + envelopeBody + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String fault(String reason) {
        return "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(reason) + "</faultstring></s:Fault>";
    }
}

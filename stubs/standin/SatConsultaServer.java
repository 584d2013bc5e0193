/*
 * Stand-in for the SAT's CFDI status service (ConsultaCFDIService.svc, which can't be reached here),
 * on 127.0.0.1:443 over TLS with a self-signed certificate for its host name. It answers Consulta
 * from its own data file, cfdis.txt: the invoice named by the expresionImpresa's id, when its RFCs
 * and total match, with its own state; else the service's not-found answer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class SatConsultaServer {
    static final String NOT_FOUND = "N - 602: Comprobante no encontrado.";
    static final String FOUND = "S - Comprobante obtenido satisfactoriamente.";

    private SatConsultaServer() {
    }

    static void start() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream("target/standin-tls/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/ConsultaCFDIService.svc", SatConsultaServer::handle);
        server.start();
    }

    /**
     * Any request posted to this path is answered as Consulta from expresionImpresa alone,
     * whatever its SOAPAction header or other elements hold. The real WCF service picks the
     * operation by the SOAPAction header.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        String expression = StandInServers.element(StandInServers.body(exchange), "expresionImpresa");
        Map<String, String> query = new HashMap<>();
        for (String pair : expression.replaceFirst("^[^?]*\\?", "").split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0].toLowerCase(), kv.length > 1 ? kv[1].trim() : "");
        }
        String[] answer = {NOT_FOUND, "", "No Encontrado", ""};
        for (String[] row : StandInServers.rows("cfdis.txt")) {
            if (row[0].equalsIgnoreCase(query.getOrDefault("id", "")) && row[1].equals(query.get("re"))
                    && row[2].equals(query.get("rr")) && sameTotal(row[3], query.get("tt"))) {
                answer = new String[]{FOUND, row[5], row[4], row[6]};
            }
        }
        String ns = "http://schemas.datacontract.org/2004/07/Sat.Cfdi.Negocio.ConsultaCfdi.Servicio";
        StringBuilder result = new StringBuilder("<ConsultaResponse xmlns=\"http://tempuri.org/\"><ConsultaResult xmlns:a=\"")
                .append(ns).append("\">");
        String[] fields = {"CodigoEstatus", "EsCancelable", "Estado", "EstatusCancelacion"};
        for (int i = 0; i < fields.length; i++) {
            result.append("<a:").append(fields[i]).append('>').append(StandInServers.escape(answer[i]))
                    .append("</a:").append(fields[i]).append('>');
        }
        StandInServers.send(exchange, 200, result.append("</ConsultaResult></ConsultaResponse>").toString());
    }

    private static boolean sameTotal(String stored, String asked) {
        try {
            return asked != null && new BigDecimal(stored).compareTo(new BigDecimal(asked)) == 0;
        } catch (NumberFormatException notANumber) {
            return false;
        }
    }
}

/*
 * Stand-in for the issuer validation service (WSValidacion, which can't be reached here), on
 * 127.0.0.1:8090. getRegimenFiscalAll answers the SAT's c_RegimenFiscal catalogue from regimenes.txt;
 * getValidarEmisor checks the RFC, name, postal code and regime against its taxpayer file,
 * contribuyentes.txt, and answers one ValidarEmisor element whose type is "error" with the reason
 * when a check fails.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

final class ValidacionServer {
    private static final String NAMESPACE = "http://app.validacion.example/";

    private ValidacionServer() {
    }

    static void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/WSValidacion/Validacion", ValidacionServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String request = StandInServers.body(exchange);
        StringBuilder result = new StringBuilder();
        String method;
        if (request.contains(":getRegimenFiscalAll") || request.contains("<getRegimenFiscalAll")) {
            method = "getRegimenFiscalAll";
            for (String[] row : StandInServers.rows("regimenes.txt")) {
                result.append("<RegimenFiscal idRegimenFiscal=\"").append(StandInServers.escape(row[0]))
                        .append("\" regimenFiscal=\"").append(StandInServers.escape(row[1])).append("\"/>");
            }
        } else if (request.contains(":getValidarEmisor") || request.contains("<getValidarEmisor")) {
            method = "getValidarEmisor";
            String[] check = validarEmisor(StandInServers.element(request, "RFC").trim().toUpperCase(),
                    StandInServers.element(request, "Nombre"), StandInServers.element(request, "CP").trim(),
                    StandInServers.element(request, "Regimen").trim());
            result.append("<ValidarEmisor title=\"").append(StandInServers.escape(check[1]))
                    .append("\" html=\"").append(StandInServers.escape(check[2]))
                    .append("\" type=\"").append(check[0]).append("\"/>");
        } else {
            StandInServers.send(exchange, 500, StandInServers.fault("Unknown operation"));
            return;
        }
        StandInServers.send(exchange, 200, "<ns2:" + method + "Response xmlns:ns2=\"" + NAMESPACE + "\"><return>"
                + result + "</return></ns2:" + method + "Response>");
    }

    /** {type, title, html} for one issuer. */
    private static String[] validarEmisor(String rfc, String nombre, String cp, String regimen) throws IOException {
        for (String[] row : StandInServers.rows("contribuyentes.txt")) {
            if (!row[0].equals(rfc)) {
                continue;
            }
            if (!normal(row[1]).equals(normal(nombre))) {
                return error("EL NOMBRE O RAZÓN SOCIAL NO CORRESPONDE AL RFC", rfc);
            }
            if (!row[2].equals(cp)) {
                return error("EL CÓDIGO POSTAL NO CORRESPONDE AL DOMICILIO FISCAL DEL RFC", rfc);
            }
            if (!Arrays.asList(row[3].split(" ")).contains(regimen)) {
                return error("EL RÉGIMEN FISCAL " + regimen + " NO CORRESPONDE AL RFC", rfc);
            }
            return new String[]{"success", "EMISOR VÁLIDO",
                    "<p>El RFC " + rfc + " está registrado con el nombre, código postal y régimen indicados.</p>"};
        }
        return error("EL RFC NO ESTÁ REGISTRADO EN EL PADRÓN DE CONTRIBUYENTES", rfc);
    }

    private static String[] error(String title, String rfc) {
        return new String[]{"error", title, "<p>RFC " + rfc + ": " + title.toLowerCase() + ".</p>"};
    }

    private static String normal(String name) {
        return name.trim().replaceAll("\\s+", " ").toUpperCase();
    }
}

// Stand-in for the app's backend server (not available): its HTTP side on this machine. GET
// /pdf/<name>.pdf serves the invoice PDFs it makes from the invoice's data; POST /einvoice?iid= is
// the e-invoicing service that PdfUtils asks for an HX invoice's PDF address.
package com.miribex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class InvoiceWeb {
    private final HttpServer http;

    InvoiceWeb(Backend b, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("miribex.host", "127.0.0.1")), port), 0);
        http.createContext("/pdf/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/pdf/".length());
            byte[] pdf = name.endsWith(".pdf") ? Invoices.pdfFile(b, name.substring(0, name.length() - 4)) : null;
            if (pdf == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
            else reply(ex, 200, "application/pdf", pdf);
        });
        http.createContext("/einvoice", ex -> {
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, "text/plain", new byte[0]);
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> form = Backend.params(read(ex.getRequestBody()));
            form.putAll(Backend.params(query == null ? "" : query));
            reply(ex, 200, "application/json; charset=utf-8", Invoices.einvoice(b, form).getBytes(StandardCharsets.UTF_8));
        });
        http.start();
    }

    int port() { return http.getAddress().getPort(); }

    void stop() { http.stop(0); }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** 一页的 PDF, Helvetica 写几行 ASCII 文字 */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 60 780 Td 22 TL\n");
        for (String l : lines)
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([\\\\()])", "\\\\$1")).append(") Tj T*\n");
        text.append("ET\n");
        String[] obj = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[obj.length];
        for (int i = 0; i < obj.length; i++) {
            off[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}

/*
 * Turns a posted body into name-to-text fields and name-to-upload files for SurveyServer. read
 * chooses the parser from the Content-Type header: a multipart type is cut into parts at its
 * boundary, and any other body is decoded as URL-encoded name=value pairs joined by &. Both maps
 * keep the order the parts came in, and a name sent twice keeps its last value.
 */
package surveyserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the survey server stand-in: the fields and uploaded files of a request, read from a
 * form post (application/x-www-form-urlencoded) or a multipart post.
 */
class Request {

    /**
     * One file part: the file name the client gave and the part's raw bytes.
     */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    /* a field the request does not hold reads as "" */
    String field(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = SurveyServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            // The boundary is the header text after boundary= (nine characters) with quotes
            // removed, e.g. multipart/form-data; boundary="xyz" gives xyz.
            request.readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 drops pieces with no = and pieces with an empty name; a=&b=2 gives a as
                // "" and b as 2.
                if (eq > 0) {
                    request.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // Plus two skips the CRLF that ends the delimiter line.
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            // The closing delimiter, the boundary followed by --, has no delimiter after it, so
            // the loop ends there.
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            // A part's content runs from after the blank line to two bytes before the next
            // delimiter, which drops the CRLF that precedes it.
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            // A part with a filename goes to files even when its content is empty; a part with
            // neither attribute is skipped.
            if (fileName != null) {
                files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        // Matching a leading space or semicolon keeps the key name from matching inside filename.
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        // Skips the separator, the = and the opening quote, so for key name the value starts 4 + 3
        // characters past the match.
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    /**
     * Byte-by-byte search starting at from; gives -1 when the pattern is not found or is longer
     * than what is left.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

// Stand-in for the face check server behind Constant.FACE_URL (not to be had here), on loopback.
// It holds the app secret and the enrolled people. For method=realid.idcard.detectionFace it checks
// the sign over the other form fields; a wrong sign gets an answer without data; else data.valid
// says whether the name belongs to the ID number and data.score is 1.0 when the image is that
// person's photo, else 0.0.
package faceserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zl.yztfaceplugin.Constant;
import com.zl.yztfaceplugin.SignatureUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FaceCheckServer {

    private final String secret;
    private final Map<String, String[]> people = new HashMap<>();
    private HttpServer server;

    public FaceCheckServer(String secret) {
        this.secret = secret;
    }

    /** Enrols a person: name, ID number and photo (base64). */
    public FaceCheckServer enrol(String name, String idCard, String photo) {
        people.put(idCard, new String[]{name, photo});
        return this;
    }

    /** Starts on a free loopback port and answers its base url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(Constant.LINK_FACE, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
        }
        Map<String, Object> answer = new HashMap<>();
        try {
            if (!"realid.idcard.detectionFace".equals(form.get("method"))) {
                answer.put("msg", "unknown method");
            } else if (!SignatureUtil.computeSignature(secret, SignatureUtil.getSignatureContent(form)).equals(form.get("sign"))) {
                answer.put("msg", "invalid sign");
            } else {
                String[] person = people.get(form.get("idcard"));
                Map<String, Object> data = new HashMap<>();
                data.put("valid", person != null && person[0].equals(form.get("realname")));
                data.put("score", person != null && person[1].equals(form.get("image")) ? 1.0 : 0.0);
                answer.put("data", data);
            }
        } catch (Exception e) {
            answer.put("msg", e.getMessage());
        }
        byte[] json = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}

// Stand-in for the rides server (https://rides.example/pickuparide/api/v2): the calls that the
// driver app makes, served on localhost with the state in memory, optionally loaded at start from
// a JSON file, since riders rate drivers from their own app. The state maps each driver's id to the
// fields sent at registration, "online" ("1" or "0"), "ratings" (name, feedback, rating) and
// "trips" (id, trip_cost, duration, destination, riderName, distance).
package ridesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RidesServer implements HttpHandler {
    private static final String BASE = "/pickuparide/api/v2/";
    private static final String[] REGISTRATION = {"first_name", "last_name", "email", "kcnumber", "password", "profile_image"};
    private final JSONObject mDrivers;
    private final HttpServer mHttp;

    /**
     * Starts serving on a free port of localhost, with the state of the file, or none when null.
     */
    public RidesServer(String stateFile) throws IOException, JSONException {
        mDrivers = stateFile == null ? new JSONObject()
                : new JSONObject(new String(Files.readAllBytes(Paths.get(stateFile)), StandardCharsets.UTF_8));
        mHttp = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mHttp.createContext(BASE, this);
        mHttp.start();
    }

    /**
     * The base address, for the app's "rides.server" setting.
     */
    public String address() {
        return "http://localhost:" + mHttp.getAddress().getPort() + BASE.substring(0, BASE.length() - 1);
    }

    public void stop() {
        mHttp.stop(0);
    }

    public synchronized JSONObject driver(String id) {
        return mDrivers.optJSONObject(id);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(BASE.length()), request(body)).toString();
        } catch (JSONException e) {
            answer = "{\"status\":\"authenticate failure\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * A JSON body, or a form that Volley posts.
     */
    private static JSONObject request(String body) throws JSONException {
        if (body.startsWith("{")) {
            return new JSONObject(body);
        }
        JSONObject form = new JSONObject();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JSONObject answer(String call, JSONObject in) throws JSONException {
        JSONObject failure = new JSONObject().put("status", "authenticate failure");
        JSONObject success = new JSONObject().put("status", "authenticate success");
        if (call.equals("drivers/registration")) {
            for (String field : REGISTRATION) {
                if (in.optString(field).isEmpty()) {
                    return failure;
                }
            }
            int id = 1;
            for (Iterator<String> ids = mDrivers.keys(); ids.hasNext(); ) {
                JSONObject driver = mDrivers.getJSONObject(ids.next());
                if (driver.optString("email").equals(in.getString("email"))
                        || driver.optString("kcnumber").equals(in.getString("kcnumber"))) {
                    return failure;
                }
            }
            while (mDrivers.has(String.valueOf(id))) {
                id++;
            }
            mDrivers.put(String.valueOf(id), in.put("online", "0"));
            return success.put("id", String.valueOf(id));
        }
        JSONObject driver = mDrivers.optJSONObject(in.optString("driverId"));
        if (driver == null) {
            return failure;
        }
        switch (call) {
            case "driver/turnOnline":
            case "driver/turnOffline":
                driver.put("online", call.equals("driver/turnOnline") ? "1" : "0");
                return success;
            case "users/ratings":
            case "driver/trip_history":
                boolean ratings = call.equals("users/ratings");
                JSONArray list = driver.optJSONArray(ratings ? "ratings" : "trips");
                return list == null || list.length() == 0 ? failure : success.put(ratings ? "rating_list" : "trip_list", list);
            case "trip/sendReceipt":
                if (!driver.has("trips")) {
                    driver.put("trips", new JSONArray());
                }
                driver.getJSONArray("trips").put(new JSONObject().put("id", in.optString("orderId"))
                        .put("trip_cost", in.optString("totalCost")).put("duration", in.optString("duration"))
                        .put("destination", in.optString("destination")).put("riderName", in.optString("riderName"))
                        .put("distance", in.optString("distance")));
                return success;
            default:
                return failure;
        }
    }
}

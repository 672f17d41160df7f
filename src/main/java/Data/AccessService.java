package Data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Talks to the rides server: JSON bodies are posted and the answer's body is returned.
 */
public class AccessService {

    /**
     * The rides server's base address. The system property "rides.server" points it elsewhere.
     */
    public static String server() {
        return System.getProperty("rides.server", "https://rides.example/pickuparide/api/v2");
    }

    /**
     * Posts the JSON to the address and returns the answer's body, or null when no answer came.
     */
    public static String postJson(JSONObject jsonObject, String httpLink) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(httpLink).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(jsonObject.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Sends a form-encoded POST of a string map to the instalment request endpoint on a background
 * thread and passes the outcome to a ResponseListener on the main thread. doInBackground builds
 * the body with getPostDataString, writes it, and reads the reply into an httpResponse.
 * onPostExecute then sorts that result into an error or a response. Any exception yields null,
 * which the listener sees as a time-out, and an empty body is reported as an unresponsive server.
 * As with any AsyncTask, an instance can be executed only once.
 */
package bn.com.pocket.pocketmerchant.installment;

import android.os.AsyncTask;
import android.util.Log;

import bn.com.pocket.pocketmerchant.ResponseListener;
import bn.com.pocket.pocketmerchant.httpResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebAsyncTaskRequestInstalment extends AsyncTask<Void, Void, httpResponse> {

    private String method = "POST";
    private String baseUrl;
    /**
     * Appended after baseUrl and a slash, so a baseUrl that already ends in a slash gives a double
     * slash in the final URL.
     */
    private String endPoint = "requestinstalment4.php";

    /**
     * Both timeouts are in milliseconds: 6 s to establish the connection and 60 s of silence
     * allowed between reads of the reply.
     */
    private int connectionTimeout = 6000;
    private int readTimeout = 60000;

    private final HashMap<String, String> data;
    private final ResponseListener listener;

    public WebAsyncTaskRequestInstalment(String baseUrl, HashMap<String, String> data, ResponseListener listener) {
        this.baseUrl = baseUrl;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Joins every entry as key=value with '&' between entries, URL-encoding both sides as UTF-8.
     * For example, a="x y" and b="1&2" give a=x+y&b=1%262, in HashMap iteration order rather than
     * insertion order. An empty map gives an empty body. A null key or value makes URLEncoder
     * throw, and the catch-all in doInBackground turns that into a null result.
     */
    private String getPostDataString() {

        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (first)
                first = false;
            else {
                result.append("&");
            }
            try {
                result.append(URLEncoder.encode(entry.getKey(), ("UTF-8")));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), ("UTF-8")));
            }catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    @Override
    protected httpResponse doInBackground(Void... voids) {
        try {
            String queryString = getPostDataString();

            Log.e("QueryString", queryString);
            System.out.println("=== this queryString is = " + queryString);
            URL url = new URL(baseUrl + "/" + endPoint);

            System.out.println("=== this url is = " +url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectionTimeout);
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The whole body is written and the stream closed before getResponseCode, which sends
            // the buffered request and waits for the reply.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(queryString);
            writer.flush();
            writer.close();
            os.close();


            conn.connect();

            int responseCode = conn.getResponseCode();
            StringBuilder response = new StringBuilder();
            // Only HTTP 200 reads the body; any other code keeps an empty string, which
            // onPostExecute reports as an unresponsive server. readLine drops line breaks, so a
            // multi-line reply arrives joined into one line.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null)
                    response.append(line);

            }else {
                response.append("");

            }
            return new httpResponse(responseCode, response.toString());
        }catch(MalformedURLException e) {
            e.printStackTrace();
        }catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception; the null result makes onPostExecute report a time-out
        // whatever the actual cause was.
        return null;
    }

    @Override
    protected void onPostExecute(httpResponse httpResponse) {
        super.onPostExecute(httpResponse);
        if (listener != null) {
            if (httpResponse == null) {
                listener.onError("Request time out");
            } else if (httpResponse.getResult().length() == 0) {
                listener.onError("Server unresponsive");

            }else {
                listener.onResponse(httpResponse);
            }
        }
    }
}

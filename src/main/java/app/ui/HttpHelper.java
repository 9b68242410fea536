/*
 * Sends one HTTP request and returns the response body as text, or null if any step fails. When
 * postParam is given, request form-encodes its values as UTF-8, naming each by the entry at the
 * same index in Constants.params, and writes them as the body. readStream then collects the reply
 * line by line.
 */
package app.ui;

import android.net.Uri;

import com.almedex.statusearn.other.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public class HttpHelper {

    /**
     * Adds '\n' after every line, so "a\r\nb" comes back as "a\nb\n"; on a read error the text
     * read so far is returned, and the stream is closed either way.
     */
    public final String readStream(InputStream is){
        BufferedReader rd = new BufferedReader(
                new InputStreamReader(is));
        StringBuilder response = new StringBuilder();

        try {
            String line;
            while (( line = rd.readLine()) != null) {
                response.append(line);
                response.append('\n');
            }

        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                is.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * Each caught failure returns null; HttpURLConnection throws an IOException from
     * getInputStream for error status codes, so a 404 or 500 reply also gives null.
     */
    public String request(String requestUrl, String requestMethod, ArrayList<String> postParam){

        String result = null;

        try {
            URL url = new URL(requestUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(requestMethod);

            if(postParam!=null){
                // A body needs output enabled; only Android's own connection turns it on by itself.
                con.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                // Value i is sent under the name at index i of Constants.params.
                for (int i = 0; i < postParam.size(); i++) {
                    builder.appendQueryParameter(Constants.params.get(i).toString(), postParam.get(i));
                }
                // Yields name=value pairs joined by '&' and percent-encoded, e.g. "a=1&b=x%20y".
                String query = builder.build().getEncodedQuery();

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
            }
            InputStream is=new BufferedInputStream(con.getInputStream());
            result = readStream(is);

        }catch (MalformedURLException e){
            Constants.logError("b", "MalformedURLException: "+e.getMessage());
            return result;
        }catch (ProtocolException e){
            Constants.logError("b", "ProtocolException: "+e.getMessage());
            return result;
        }catch (IOException e){
            Constants.logError("b", "IOException: "+e.getMessage());
            return result;
        }catch (Exception e){
            Constants.logError("b", "Exception: "+e.getMessage());
            return result;
        }
        return result;
    }

}

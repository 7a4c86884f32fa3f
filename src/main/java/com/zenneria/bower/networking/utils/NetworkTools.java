package com.zenneria.bower.networking.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class NetworkTools {

    /**
     * HTTP GET of url, its body parsed as a JSON object. Throws on a failed request or a body that
     * is not JSON.
     */
    public static JSONObject grabHttpJsonObject(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }
}

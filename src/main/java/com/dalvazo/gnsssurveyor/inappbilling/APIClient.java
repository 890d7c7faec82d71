package com.dalvazo.gnsssurveyor.inappbilling;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app's server. Its base URL is the "base_url" setting of the
 * api.properties resource.
 */
public class APIClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        // Built once, on the first call; later calls return the same client.
        if (retrofit == null) {
            Properties properties = new Properties();
            try (InputStream inputStream = APIClient.class.getResourceAsStream("/api.properties")) {
                properties.load(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Retrofit throws if base_url is missing or does not end in "/".
            retrofit = new Retrofit.Builder()
                    .baseUrl(properties.getProperty("base_url"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

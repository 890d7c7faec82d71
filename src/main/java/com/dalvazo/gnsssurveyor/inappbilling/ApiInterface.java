/*
 * Declares the Retrofit calls against the client's base URL: a GET with free-form query parameters
 * for version data, and a POST that sends a ProductRequest as the body.
 */
package com.dalvazo.gnsssurveyor.inappbilling;

import com.dalvazo.gnsssurveyor.model.AppVersionData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @GET("app_versioning.php")
    Call<AppVersionData> getAppVersion(@QueryMap Map<String, String> params);

    @POST("store_billing_details.php")
    Call<ProductResponse> postProductPurchaseInfo(@Body ProductRequest productRequest);
}

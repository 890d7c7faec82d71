/*
 * Turns a purchase record into a server request. It reads productId, orderId and purchaseTime from
 * the record's JSON, adds the first email-shaped account name found on the device, and posts them
 * through the store_billing_details endpoint. The constructor builds the Retrofit service, and
 * savePurchaseProductInfo parses the record and then sends the request asynchronously.
 */
package com.dalvazo.gnsssurveyor.inappbilling;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InAppBillingDataStore {

    private ApiInterface apiInterface;
    /**
     * These start as "", so any value that fails to parse is sent as an empty string.
     */
    private String possibleEmail = "";
    private String productId = "";
    private String orderId = "";
    private String purchaseTime = "";
    Context context;

    public InAppBillingDataStore(Context context) {
        this.context = context;
        apiInterface = APIClient.getClient().create(ApiInterface.class);
    }

    public void savePurchaseProductInfo(String s) {

        try {
            // The fields are read in order, and a JSONException stops at the first missing key.
            // For example, a record without "orderId" still sends productId, but orderId and
            // purchaseTime go out empty.
            JSONObject jsonObject = new JSONObject(s);
            productId = jsonObject.getString("productId");
            orderId = jsonObject.getString("orderId");
            purchaseTime = jsonObject.getString("purchaseTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductRequest productRequest = new ProductRequest();
        productRequest.setEmail_id(userPrimaryEmail());
        productRequest.setProduct_id(productId);
        productRequest.setOrder_id(orderId);
        productRequest.setPurchase_time(purchaseTime);

        Call<ProductResponse> purchaseInfoCall = apiInterface.postProductPurchaseInfo(productRequest);
        // enqueue returns at once, and the callbacks run after the request completes or fails.
        purchaseInfoCall.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                try {
                    ProductResponse productResponse = response.body();
                    String errorMsg = productResponse.getMessage();
                    String status = productResponse.getStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Scans the device accounts in the order AccountManager returns them and takes the first name
     * matching Patterns.EMAIL_ADDRESS. With no accounts, or no matching name, it returns "".
     */
    private String userPrimaryEmail() {


        Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {

            if (EMAIL_ADDRESS_PATTERN.matcher(account.name).matches()) {
                possibleEmail = account.name;
                return possibleEmail;
            }
        }
        return possibleEmail;
    }
}

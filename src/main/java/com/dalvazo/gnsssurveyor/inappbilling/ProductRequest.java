/*
 * Holds one purchase as four strings that Gson writes under the JSON keys named in the
 * annotations; the fields are private with no constructor or getters, so callers fill them through
 * the setters.
 */
package com.dalvazo.gnsssurveyor.inappbilling;

import com.google.gson.annotations.SerializedName;

/**
 * The purchase record posted to store_billing_details.php.
 */
public class ProductRequest {
    @SerializedName("email_id")
    private String email_id;
    @SerializedName("product_id")
    private String product_id;
    @SerializedName("order_id")
    private String order_id;
    /**
     * Kept as text, so the time is sent in whatever form the caller passes.
     */
    @SerializedName("purchase_time")
    private String purchase_time;

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPurchase_time(String purchase_time) {
        this.purchase_time = purchase_time;
    }
}

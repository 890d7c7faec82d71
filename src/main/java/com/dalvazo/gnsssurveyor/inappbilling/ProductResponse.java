package com.dalvazo.gnsssurveyor.inappbilling;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a posted purchase record.
 */
public class ProductResponse {
    /**
     * Filled by Gson only; a field the server leaves out stays null.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

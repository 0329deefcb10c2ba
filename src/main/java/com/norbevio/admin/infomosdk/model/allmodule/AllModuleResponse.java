/*
 * Reads the server's reply to an issue report; only the "message" key is mapped, and Gson ignores
 * any other keys in the JSON.
 */
package com.norbevio.admin.infomosdk.model.allmodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllModuleResponse implements Serializable {
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}

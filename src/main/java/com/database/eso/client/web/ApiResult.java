/*
 * Holds one parsed API response: a two-valued status, the server's status text and an optional
 * JSON data object, filled by WebClass.apiCall through the setters.
 */
package com.database.eso.client.web;

import org.json.JSONObject;

public class ApiResult {

    public enum ApiStatus {
        OK,
        KO
    }

    /**
     * statusText starts empty and data null, so a response without a data object reads as null;
     * status has no default and stays null until set.
     */
    protected String        statusText = "";
    protected JSONObject    data       = null;
    protected ApiStatus     status;

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

}

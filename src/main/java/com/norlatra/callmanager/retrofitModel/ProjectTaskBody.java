/*
 * Request body holding one string that Gson serializes under the JSON key ssr_deleted.
 */
package com.norlatra.callmanager.retrofitModel;

import com.google.gson.annotations.SerializedName;

public class ProjectTaskBody {
    @SerializedName("ssr_deleted")
    private String ssrDeleted;

    public ProjectTaskBody(String ssrDeleted) {
        this.ssrDeleted = ssrDeleted;
    }
}

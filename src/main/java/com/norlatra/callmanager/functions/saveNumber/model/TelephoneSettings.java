/*
 * Gson model for one row of the telephone settings query. @SerializedName maps the snake_case
 * columns to fields, and id is matched by its own name. Every value, including is_active, is kept
 * as a string.
 */
package com.norlatra.callmanager.functions.saveNumber.model;

import com.google.gson.annotations.SerializedName;

import lombok.ToString;

@ToString
public class TelephoneSettings {

  private String id;

  @SerializedName("tel_number")
  private String telNumber;

  @SerializedName("dep_id")
  private String depId;

  @SerializedName("user_id")
  private String userId;

  @SerializedName("is_active")
  private String isActive;

  public String getId() {
    return id;
  }

  public String getTelNumber() {
    return telNumber;
  }

  public String getDepId() {
    return depId;
  }

  public String getUserId() {
    return userId;
  }

  public String getIsActive() {
    return isActive;
  }

}

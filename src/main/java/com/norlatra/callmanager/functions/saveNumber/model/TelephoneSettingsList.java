/*
 * Gson wrapper whose list is filled from the "sql" key of the query response; if that key is
 * absent, the list stays null.
 */
package com.norlatra.callmanager.functions.saveNumber.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.ToString;

@ToString
public class TelephoneSettingsList {

  @SerializedName("sql")
  List<TelephoneSettings> telephoneSettingsList;

  public List<TelephoneSettings> getTelephoneSettingsList() {
    return telephoneSettingsList;
  }

}

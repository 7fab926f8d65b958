/*
 * Root of the list response that Gson fills; the whole payload sits under the JSON key "default".
 * Lombok adds setters and an all-args constructor.
 */
package com.norlatra.callmanager.list.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Setter
@ToString
public class LegacyData {

  @SerializedName("default")
  private LegacyList legacyList;

  public LegacyList getLegacyList() {
    return legacyList;
  }

}

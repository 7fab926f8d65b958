/*
 * Body of a list response: metadata under "meta", column definitions under "columns" and rows
 * under "data". Rows stay raw JsonObject, so each list keeps its own fields without a fixed class.
 */
package com.norlatra.callmanager.list.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Setter
@ToString
public class LegacyList {

  @SerializedName("meta")
  private ListMetaData listMetaData;

  @SerializedName("columns")
  private List<ListColumn> columnList;

  @SerializedName("data")
  private List<JsonObject> dataList;

  public ListMetaData getListMetaData() {
    return listMetaData;
  }

  public List<ListColumn> getColumnList() {
    return columnList;
  }

  public List<JsonObject> getDataList() {
    return dataList;
  }

}

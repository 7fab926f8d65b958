/*
 * List metadata read from "meta". Without annotations, Gson binds only JSON keys spelled exactly
 * like these camelCase fields. Counts and page totals stay strings, so callers must parse them,
 * and the form ids are also kept as strings.
 */
package com.norlatra.callmanager.list.model;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Setter
@ToString
public class ListMetaData {

  private String totalItemsCount;
  private String totalPages;
  private String name;
  private String model;
  private String presenterFormId;
  private String createFormId;
  private String showFormId;

  public String getTotalItemsCount() {
    return totalItemsCount;
  }

  public String getTotalPages() {
    return totalPages;
  }

  public String getName() {
    return name;
  }

  public String getModel() {
    return model;
  }

  public String getPresenterFormId() {
    return presenterFormId;
  }

  public String getCreateFormId() {
    return createFormId;
  }

  public String getShowFormId() {
    return showFormId;
  }

}

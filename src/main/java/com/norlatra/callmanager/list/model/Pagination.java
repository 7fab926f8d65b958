package com.norlatra.callmanager.list.model;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Setter
@ToString
public class Pagination {

  private String totalItemsCount;
  private String totalPages;

  public String getTotalItemsCount() {
    return totalItemsCount;
  }

  public String getTotalPages() {
    return totalPages;
  }

}

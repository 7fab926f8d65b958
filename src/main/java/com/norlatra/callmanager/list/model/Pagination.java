/*
 * Page request whose all-args constructor takes itemsPerPage first and then page;
 * LegacyListService writes both into JSON unquoted.
 */
package com.norlatra.callmanager.list.model;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Setter
@ToString
public class Pagination {

  private String itemsPerPage;
  private String page;

  public String getItemsPerPage() {
    return itemsPerPage;
  }

  public String getPage() {
    return page;
  }

}

/*
 * Column display flags from "options", matched by field name and kept as strings, so callers
 * interpret their values themselves.
 */
package com.norlatra.callmanager.list.model;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Setter
@ToString
public class ListOptions {

  private String visible;
  private String visibleOnMobile;
  private String hidden;

  public String getVisible() {
    return visible;
  }

  public String getVisibleOnMobile() {
    return visibleOnMobile;
  }

  public String getHidden() {
    return hidden;
  }

}

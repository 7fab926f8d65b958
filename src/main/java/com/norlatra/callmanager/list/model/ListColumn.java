/*
 * Describes one list column. label and attribute are matched by field name, while uip_bd_nr and
 * options are mapped by annotation. The options value is a single ListOptions object.
 */
package com.norlatra.callmanager.list.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Setter
@ToString
public class ListColumn {

  private String label;
  private String attribute;

  @SerializedName("uip_bd_nr")
  private String uipBdNr;

  @SerializedName("options")
  private ListOptions optionsList;

  public String getLabel() {
    return label;
  }

  public String getAttribute() {
    return attribute;
  }

  public String getUipBdNr() {
    return uipBdNr;
  }

  public ListOptions getOptionsList() {
    return optionsList;
  }

}

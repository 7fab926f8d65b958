/*
 * Mutable value for one field: its id, technical name, the technical name of the field it depends
 * on, current value and default.
 */
package com.norlatra.callmanager.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
@Setter
@Getter
public class Field {
    private String fieldId;
    private String techName;
    private String techNameDependantField;
    private String value;
    private String defaultValue;
}

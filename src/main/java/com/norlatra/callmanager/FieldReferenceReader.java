/*
 * Resolves a field reference to a concrete value. It strips the reference's first and last
 * characters to get a tech name and looks that name up in the field list. When the found value is
 * itself a reference or an SQL query, it follows the field's dependant tech name recursively.
 */
package com.norlatra.callmanager;

import com.norlatra.callmanager.model.Field;

import java.util.List;

public class FieldReferenceReader {

    private List<Field> fieldListWithValueSqlAndReference;


    public FieldReferenceReader(List<Field> fieldListWithValueSqlAndReference) {
        this.fieldListWithValueSqlAndReference = fieldListWithValueSqlAndReference;
    }

    public String getFieldReferenceValue(String fieldReferenceValue) {
        // Needs at least two characters; shorter input makes substring throw.
        String techName = fieldReferenceValue.substring(1, fieldReferenceValue.length() - 1);

        String value = "";

        // The loop never stops early, so the last field with a matching tech name wins, and no
        // match returns the empty string.
        for(Field field: fieldListWithValueSqlAndReference){
            if(field.getTechName().equals(techName)) {
                value = isNotFieldReferenceOrSql(field.getValue()) ? field.getValue() : getFieldReferenceValue(field.getTechNameDependantField());
            }
        }

        return value;
    }

    private boolean isNotFieldReferenceOrSql(String value) {
        return !DefaultFieldValueType.isFieldReferenceType(value) && !DefaultFieldValueType.isSqlQueryType(value);
    }
}

/*
 * Callback for a field-list build: the resolved fields on success, or an error.
 */
package com.norlatra.callmanager;

import com.norlatra.callmanager.model.Field;

import java.util.List;

public interface OnFinishFieldListCreator {
    void finish(List<Field> fieldList);
    void error();
}

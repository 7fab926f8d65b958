/*
 * Turns a form definition into Field objects and builds the JSON used to save the form. The
 * definition is read from tab[0].elements, where each key is a field id whose object carries a
 * tech name and a default value. Each field takes its value from the map keyed by tech name, or
 * falls back to its default, trimmed either way. Example: elements
 * {"12":{"object":{"UIP_TECH_NAZWA":"phone","UIP_DOMYSL":""}}} with phone mapped to "123 " save as
 * {"UIF_ID":formId,"12":"123","technames":{"12":"phone"}}.
 */
package com.norlatra.callmanager;

import android.util.Log;

import com.norlatra.callmanager.model.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCreator {

    private static final String TAG = JsonCreator.class.getSimpleName();
    private static final String TAB_JSON_ARRAY_LABEL = "tab";
    private static final String ELEMENTS_JSON_OBJECT_LABEL = "elements";
    private static final String OBJECT_JSON_OBJECT_LABEL = "object";
    private static final String TECH_NAME_KEY_LABEL = "UIP_TECH_NAZWA";
    private static final String DEFAULT_VALUE_KEY_LABEL = "UIP_DOMYSL";
    private static final String TECH_NAMES_LABEL = "technames";
    private static final String UIF_ID_LABEL = "UIF_ID";

    private static final String EMPTY_VALUE = "";

    private String formId;
    private String jsonForm;
    private HashMap<String,String> dataByTechNameHashMap;

    public JsonCreator(String jsonForm, HashMap<String,String> dataByTechNameHashMap, String formId) {
        this.jsonForm = jsonForm;
        this.dataByTechNameHashMap = dataByTechNameHashMap;
        this.formId = formId;
    }

    public String getJsonToSaveForm(){

        HashMap<String, String> fieldWithValueHashMap = new HashMap<>();
        List<Field> fieldList = getFieldListWithSqlAndReference();
        for(Field field: fieldList){
            // Keyed by field id, which is unique because field ids come from the keys of one JSON
            // object.
            fieldWithValueHashMap.put(field.getFieldId(), field.getValue());
        }
        return createJsonToSaveForm(fieldWithValueHashMap);
    }

    public List<Field> getFieldListWithSqlAndReference(){
        List<Field> fieldList = getFieldList();
        List<Field> newFieldList = new ArrayList<>();

        for(Field field: fieldList){
            // A missing or null map entry falls back to the default value; both sources are
            // trimmed.
            if(dataByTechNameHashMap.get(field.getTechName()) != null){
                field.setValue(dataByTechNameHashMap.get(field.getTechName()).trim());
            }else{
                field.setValue(field.getDefaultValue().trim());
            }
            newFieldList.add(field);
        }
        return newFieldList;
    }

    public String createJsonToSaveForm(HashMap<String,String> fieldWithValueHashMap) {
        String jsonForSave = EMPTY_VALUE;
        try {
            // The form JSON is parsed again on every call, so a freshly built list of fields is
            // used here.
            List<Field> jsonFieldList = getFieldList();
            JSONObject fieldsTechNames = new JSONObject();

            for (Field field : jsonFieldList) {
                fieldsTechNames.put(field.getFieldId(), field.getTechName());
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UIF_ID_LABEL, formId);

            // put overwrites existing keys, so a field id equal to UIF_ID would replace the form
            // id, and technames, which is put last, always wins.
            for (Map.Entry<String,String> fieldEntry : fieldWithValueHashMap.entrySet()) {
                jsonObject.put(fieldEntry.getKey(), fieldEntry.getValue());
            }
            jsonObject.put(TECH_NAMES_LABEL, fieldsTechNames);

            jsonForSave = String.valueOf(jsonObject);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return jsonForSave;
    }

    private List<Field> getFieldList() {
        List<Field> jsonFieldList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonForm);
            JSONArray jsonArray = jsonObject.getJSONArray(TAB_JSON_ARRAY_LABEL);
            JSONObject elementsJsonObject = jsonArray.getJSONObject(0).getJSONObject(ELEMENTS_JSON_OBJECT_LABEL);

            Iterator<String> keyList = elementsJsonObject.keys();
            // next() is called exactly length() times, so the field order follows the order of
            // keys().
            int number = elementsJsonObject.length();

            for (int i = 0; i < number; i++) {
                Field field = new Field();
                String fieldId = keyList.next();
                JSONObject fieldJsonObject = elementsJsonObject.getJSONObject(fieldId).getJSONObject(OBJECT_JSON_OBJECT_LABEL);

                field.setFieldId(fieldId);
                field.setTechName(fieldJsonObject.getString(TECH_NAME_KEY_LABEL));
                field.setDefaultValue(fieldJsonObject.getString(DEFAULT_VALUE_KEY_LABEL));
                jsonFieldList.add(field);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jsonFieldList;
    }
}

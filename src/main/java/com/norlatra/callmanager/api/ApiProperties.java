/*
 * Reads API settings from the callManagerApi.properties configuration through PropertiesReader,
 * one string per getter. Each getter passes the same file name to readMyProperties and looks up
 * one key from the nested Keys class. Nothing is cached here, so the file name is handed to the
 * reader again on every getter call. All values come back as raw strings, including the minimum
 * token validity time, so callers must parse numbers themselves.
 */
package com.norlatra.callmanager.api;

import android.content.Context;

import java.util.Properties;

public class ApiProperties {

    private final String configFileName;
    /**
     * Created with an empty Properties instance in the constructor; every getter goes through this
     * one reader.
     */
    private PropertiesReader propertiesReader;

    public ApiProperties(Context context) {
        this.propertiesReader = new PropertiesReader(context, new Properties());
        this.configFileName = "callManagerApi.properties";
    }

    public String getBaseUrl() {
        return propertiesReader.readMyProperties(configFileName).getProperty(Keys.API_BASE_URL);
    }

    public String getShaType() {
        return propertiesReader.readMyProperties(configFileName).getProperty(Keys.API_SHA_TYPE);
    }

    public String getMinValidityTimeInMinutes() {
        return propertiesReader.readMyProperties(configFileName).getProperty(Keys.API_MIN_VALIDITY_TIME_IN_MINUTES);
    }

    public String getKeySqlReaderLabel() {
        return propertiesReader.readMyProperties(configFileName).getProperty(Keys.API_KEY_SQL_READER_LABEL);
    }

    public String getRegistryKeyApkVersion() {
        return propertiesReader.readMyProperties(configFileName).getProperty(Keys.REGISTRY_KEY_APK_VERSION);
    }

    public String getFormIdSaveCall() {
        return propertiesReader.readMyProperties(configFileName).getProperty(Keys.API_FORM_ID_SAVE_CALL);
    }

    public String getFormIdSaveTelephoneSettings() {
        return propertiesReader.readMyProperties(configFileName).getProperty(Keys.API_FORM_ID_SAVE_TELEPHONE_SETTINGS);
    }

    public String getListIdReadCallLog() {
        return propertiesReader.readMyProperties(configFileName).getProperty(Keys.API_LIST_ID_READ_CALL_LOG);
    }

    /**
     * Key names as they must appear in the configuration file; a key renamed here must also be
     * renamed in that file.
     */
    public static class Keys {
        public static final String API_BASE_URL = "api.base-url";
        public static final String REGISTRY_KEY_APK_VERSION = "registryKey.apk-version";
        public static final String API_SHA_TYPE = "api.sha-type";
        public static final String API_MIN_VALIDITY_TIME_IN_MINUTES = "api.min-token-validity-time-in-minutes";
        public static final String API_KEY_SQL_READER_LABEL = "api.key-sql-reader-label";
        public static final String API_FORM_ID_SAVE_CALL = "api.form-id-save-call";
        public static final String API_FORM_ID_SAVE_TELEPHONE_SETTINGS = "api.form-id-save-telephone-settings";
        public static final String API_LIST_ID_READ_CALL_LOG = "api.list-id-read-call-log";
    }
}

/*
 * Reads the named asset into the Properties given to the constructor and returns that same object.
 */
package com.norlatra.callmanager.api;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties file from the app's assets into the given Properties.
 */
public class PropertiesReader {

    private static final String TAG = PropertiesReader.class.getSimpleName();

    private Context context;
    private Properties properties;

    public PropertiesReader(Context context, Properties properties) {
        this.context = context;
        this.properties = properties;
    }

    public Properties readMyProperties(String file) {
        try (InputStream inputStream = context.getAssets().open(file)) {
            // load adds to any entries already present. Reading several files into one object
            // merges them, and later files overwrite equal keys.
            properties.load(inputStream);
        } catch (IOException e) {
            // An asset that cannot be read is only logged, and the object comes back holding
            // whatever it held before.
            Log.e(TAG, e.getMessage());
        }
        return properties;
    }
}

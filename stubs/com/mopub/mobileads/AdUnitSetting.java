// Stand-in for MoPub's ad server: a properties file names the custom event and server extras of each ad unit.
package com.mopub.mobileads;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

/**
 * The file is the system property mopub.adunits, by default stubs/com/mopub/adunits.properties: "<unit>=<class>" names
 * the custom event of an ad unit, "<unit>.<key>=<value>" its server extras.
 */
final class AdUnitSetting {
    static final String PROPERTY = "mopub.adunits";
    static final String DEFAULT_PATH = "stubs/com/mopub/adunits.properties";

    private AdUnitSetting() {
    }

    /**
     * Creates the custom event the setting names for this ad unit and puts its server extras into serverExtras.
     * Returns null when the setting has no custom event for it.
     */
    static Object customEvent(String adUnitId, Map<String, String> serverExtras) throws ReflectiveOperationException {
        Properties setting = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty(PROPERTY, DEFAULT_PATH)))) {
            setting.load(reader);
        } catch (IOException e) {
            Log.w("MoPub", "Ad unit setting not readable: " + e);
            return null;
        }
        String className = setting.getProperty(String.valueOf(adUnitId));
        if (className == null) {
            return null;
        }
        String prefix = adUnitId + ".";
        for (String key : setting.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                serverExtras.put(key.substring(prefix.length()), setting.getProperty(key).trim());
            }
        }
        Constructor<?> constructor = Class.forName(className.trim()).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}

/*
 * Finds classpath resources under a per-language directory and can load one of them as a
 * properties table. Every lookup goes through getResourceAsStream. It builds "/res_" + language +
 * "/" + file name for the default locale first, then for English, so a missing translation falls
 * back to the English copy. The constructor that takes a name loads name + ".properties" into
 * resourceProps this way. The no-argument constructor leaves the table empty, so getResource then
 * returns only the given default.
 */
package cn.altarex.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class Resources {
    private static final String RESOURCE_DIRECTORY_PREFIX = "res_";

    private static final String FILE_SUFFIX = ".properties";

    private Properties resourceProps = new Properties();

    public Resources() {

    }

    /**
     * Throws ResourceNotFoundException when neither locale has the file. The try-with-resources
     * closes the stream whether load succeeds or fails.
     */
    public Resources(String resourceFileName) throws ResourceNotFoundException, IOException {
        try (InputStream is = getResourceAsStream(getResourceFileName(resourceFileName))) {
            resourceProps.load(is);
        }
    }

    public String getResource(String key, String defaultValue) {
        return resourceProps.getProperty(key, defaultValue);
    }

    public String getResource(String key) {
        return getResource(key, null);
    }

    public InputStream getInputStream(String fileName) throws ResourceNotFoundException {
        return getResourceAsStream(fileName);
    }

    public InputStream getResourceAsStream(String fileName) throws ResourceNotFoundException {
        // The leading "/" makes Class.getResourceAsStream resolve from the classpath root. For
        // example, default Locale.CHINA with "area_calc_result.html" gives
        // "/res_zh/area_calc_result.html".
        InputStream is = getClass().getResourceAsStream(
                getResourceRelativePath(Locale.getDefault(), fileName).toString());
        // A null stream means not found, so the lookup is retried under "/res_en/" before giving
        // up.
        if (is == null) {
            is = getClass().getResourceAsStream(getResourceRelativePath(Locale.ENGLISH, fileName).toString());
            if (is == null) {
                throw new ResourceNotFoundException("Not found resource:" + fileName);
            }
        }
        return is;
    }

    /**
     * Returns a new builder on each call, so getResourceRelativePath can append the file name
     * without affecting other lookups.
     */
    public StringBuilder getResourceDirectory(Locale locale) {
        return new StringBuilder().append("/").append(RESOURCE_DIRECTORY_PREFIX).append(locale.getLanguage())
                .append("/");
    }

    public String getResourceFileName(String name) {
        return name + FILE_SUFFIX;
    }

    public StringBuilder getResourceRelativePath(Locale locale, String fileName) {
        return getResourceDirectory(locale).append(fileName);
    }

    public static class ResourceNotFoundException extends Exception {

        public ResourceNotFoundException() {
            super();
        }

        public ResourceNotFoundException(String message) {
            super(message);
        }

        public ResourceNotFoundException(String message, Throwable cause) {
            super(message, cause);
        }

        public ResourceNotFoundException(Throwable cause) {
            super(cause);
        }

        public ResourceNotFoundException(String message, Throwable cause, boolean enableSuppression,
                boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }
    }
}

/*
 * Maps language keys to display names; lookups return null for any key other than zh, en and tr.
 */
package cn.altarex.igsm.entity;

public enum Language {

    ZH("zh", "中文"),
    EN("en", "English"),
    R("tr", "Turkish");

    private String key;
    private String name;

    Language(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches by exact, case-sensitive key; a null key matches nothing and yields null.
     */
    public static Language getLanguage(String key) {
        for (Language language : values()) {
            if (language.key.equals(key)) {
                return language;
            }
        }
        return null;
    }

    public static boolean isSupportLanguage(String lan) {
        return getLanguage(lan) != null;
    }

    /**
     * Returns the display name, so lists of these show names such as English.
     */
    @Override
    public String toString() {
        return name;
    }

}

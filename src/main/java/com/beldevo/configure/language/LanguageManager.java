/*
 * Maps an app flavor and the device locale to a language name, and a language name to a language
 * id, using two JSON lists read from assets. It is a lazily created singleton. load must run
 * before the lookups, because flavors and languages stay null until then. findLocalizedLanguage
 * reads the flavor list, and getLanguageId reads the id list.
 */
package com.beldevo.configure.language;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static LanguageManager instance;

    private List<LanguageFlavor> flavors;
    private List<LanguageEntry> languages;

    /**
     * Gson fills this from one object in language.txt, using the keys FlavorID, name,
     * defaultLanguage and languages.
     */
    private class LanguageFlavor {
        @SerializedName("FlavorID")
        private String flavorId;

        @SerializedName("name")
        private String name;

        @SerializedName("defaultLanguage")
        private String defaultLanguage;

        @SerializedName("languages")
        private List<String> supportedLanguages;

        public String getDefaultLanguage() {
            return defaultLanguage;
        }

        public List<String> getSupportedLanguages() {
            return supportedLanguages;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return flavorId + "-->" + name + "-->" + defaultLanguage;
        }
    }


    /**
     * Gson fills this name and id pair from one object in lang.txt.
     */
    private class LanguageEntry {
        @SerializedName("name")
        private String name;
        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    public void load(Context pContext) {
        // Starting from an empty list means a failure on the first asset leaves flavors empty
        // rather than null, although languages stays null.
        flavors = new ArrayList<>();
        InputStream input = null;
        try {
            input = pContext.getResources().getAssets().open("language.txt");
            byte[] buffer = new byte[input.available()];
            input.read(buffer);

            Gson gson = new Gson();
            Type flavorType = new TypeToken<List<LanguageFlavor>>() {
            }.getType();
            flavors = gson.fromJson(new String(buffer), flavorType);
            // The first stream is closed here because the variable is reused for the second; the
            // finally block closes only whichever stream it last held.
            input.close();

            input = pContext.getResources().getAssets().open("lang.txt");
            byte[] buffer2 = new byte[input.available()];
            input.read(buffer2);

            Type langType = new TypeToken<List<LanguageEntry>>() {
            }.getType();
            languages = gson.fromJson(new String(buffer2), langType);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取指定名称在当前语言环境下对应的多语言名称
     *
     * @param pFlavorName flavor名称
     * @param pLocale     当前语言环境
     * @return 对应多语言
     */
    public String findLocalizedLanguage(String pFlavorName, Locale pLocale) {
        // The first flavor whose name equals pFlavorName decides the result; an unknown name
        // returns the empty string.
        for (LanguageFlavor lf : flavors) {
            if (lf.getName().equals(pFlavorName)) {
                if (lf.getSupportedLanguages() != null) {
                    for (String language : lf.getSupportedLanguages()) {
                        // For Chinese, the match must be exact on language and country, so locale
                        // zh_TW matches only the entry zh_TW.
                        if (pLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                            if ((pLocale.getLanguage() + "_" + pLocale.getCountry()).equals(language)) {
                                return language;
                            }
                        } else {
                            // For other languages a substring test is enough, so locale en matches
                            // the first entry containing en, such as en_US.
                            if (language.contains(pLocale.getLanguage())) {
                                return language;
                            }
                        }
                    }
                }
                // This is reached when the flavor lists no languages or none matched.
                return lf.getDefaultLanguage();
            }
        }

        return "";
    }

    public String getLanguageId(String pLanguage) {
        for (LanguageEntry le : languages) {
            // Input containing zh matches the first entry whose name contains the whole input,
            // ignoring case. Any other input needs a case-insensitive exact name match, so EN
            // matches an entry named en.
            if (pLanguage.toLowerCase().contains("zh") && le.getName().toLowerCase().contains(pLanguage.toLowerCase())) {
                return le.getId();
            } else if (pLanguage.toLowerCase().equals(le.getName().toLowerCase())) {
                return le.getId();
            }
        }

        // This id is returned when no entry matches.
        return "0x0409";
    }
}

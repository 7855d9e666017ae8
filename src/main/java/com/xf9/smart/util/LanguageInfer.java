package com.xf9.smart.util;

import java.util.Locale;

/**
 * Tells the language of the phone for the texts and requests that differ for Chinese.
 */
public class LanguageInfer {

    /**
     * true when the default locale is Chinese.
     */
    public static boolean isZH() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}

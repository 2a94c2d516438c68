package com.oz.news;

import com.oz.ad.AdConfigManager;

/**
 * The news source the config selects ("news_type"): 2 opens the Baidu news (com.baidu), anything else
 * the UC news (com.uc).
 * A missing or non-numeric value gives 0.
 */
public class ContentTypeResolver {

    public static int getNewsType() {
        try {
            // Any exception, a null config value included, falls back to 0.
            return Integer.parseInt(AdConfigManager.getInstance().getNewsType());
        } catch (Exception e) {
            return 0;
        }
    }
}

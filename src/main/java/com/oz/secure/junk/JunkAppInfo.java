/*
 * Holds one junk_app row from SecureDatabase.loadJunkApps, identified by package name alone.
 */
package com.oz.secure.junk;

import android.text.TextUtils;

public class JunkAppInfo {

    private String type;
    private String packageName;
    private String signature;
    private String feature;

    public JunkAppInfo(String type, String packageName, String signature, String feature) {
        this.type = type;
        this.packageName = packageName;
        this.signature = signature;
        this.feature = feature;
    }

    public String getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Equality ignores type, signature and feature, so entries that differ only there collapse to
     * one in a Set, and two entries with null package names are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof JunkAppInfo) {
            return TextUtils.equals(this.packageName, ((JunkAppInfo) obj).packageName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null package name hashes to 0.
        return packageName != null ? packageName.hashCode() : 0;
    }
}

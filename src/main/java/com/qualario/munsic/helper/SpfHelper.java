/*
 * Wraps one SharedPreferences file with a single long-lived editor. saveNoCommit stages values and
 * returns this so calls chain, and apply then persists them all together. The getters read with
 * fixed defaults.
 */
package com.qualario.munsic.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class SpfHelper {
    public static final String CART_CITYS = "cart_citys";
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;


    public SpfHelper(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    /**
     * Only String, Integer and Boolean values are staged; other types and null are ignored
     * silently.
     */
    public SpfHelper saveNoCommit(final String key, final Object object) {
        if (object instanceof String) {
            editor.putString(key, TextUtils.isEmpty((String) object) ? "" : (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        return this;
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String value) {
        return sp.getString(key, value);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public Boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * Returns whatever is stored under key, or null if it is absent. The cast is unchecked, so a
     * wrong T fails with ClassCastException where the caller uses the result.
     */
    public <T> T getValue(String key) {
        Map<String, ?> all = sp.getAll();
        if (all.get(key) != null) {
            return (T) all.get(key);
        } else {
            return null;
        }

    }
}

/*
 * Reads player settings from the app's default SharedPreferences, each keyed by a string resource.
 * The constructor keeps the application context together with the preferences, and every getter
 * resolves its key through that context and reads the stored value. Unset boolean settings read
 * false and unset string settings read an empty string.
 */
package com.zalvoto.b_tvt_playback.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvoto.b_tvt_playback.R;

public class PlayerPreferences {

    private Context context;
    private SharedPreferences preferences;

    /**
     * Reassigning the parameter before storing it means the instance holds the application context
     * instead of the caller's, such as an Activity.
     */
    public PlayerPreferences(Context context) {
        context = context.getApplicationContext();

        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The key is looked up from resources on every call, so nothing is cached and a changed
     * setting is seen on the next read.
     */
    public boolean isBackgroundPlayEnabled() {
        String key = context.getString(R.string.pref_key_enable_background_play);
        return preferences.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = context.getString(R.string.pref_key_enable_detached_surface_texture);
        return preferences.getBoolean(key, false);
    }

    public boolean isNoViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_no_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_surface_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_texture_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaCodecResolutionChangeHandled() {
        String key = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return preferences.getBoolean(key, false);
    }

    /**
     * An unset pixel format reads as an empty string, not null.
     */
    public String getPixelFormat() {
        String key = context.getString(R.string.pref_key_pixel_format);
        return preferences.getString(key, "");
    }

    /**
     * The setting is stored as text and parsed here: "2" gives 2, while an unset key reads "" and,
     * like any non-numeric text, ends in NumberFormatException and a result of 0.
     */
    public int getPlayerType() {
        String key = context.getString(R.string.pref_key_player);
        String value = preferences.getString(key, "");
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isMediaCodecEnabled() {
        String key = context.getString(R.string.pref_key_using_media_codec);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaCodecAutoRotateEnabled() {
        String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaDataSourceEnabled() {
        String key = context.getString(R.string.pref_key_using_mediadatasource);
        return preferences.getBoolean(key, false);
    }

    public boolean isOpenSlEsEnabled() {
        String key = context.getString(R.string.pref_key_using_opensl_es);
        return preferences.getBoolean(key, false);
    }
}

/*
 * Persists SDK state in one private SharedPreferences file per SharedPreferenceType, converting
 * between Bundles and stored values. loadBundle and storeBundle do all file access; the public
 * load and store methods only choose the type and key. A type's version selects the storage
 * layout. Version 0 keeps each Bundle entry as its own preference, while version 1 keeps the whole
 * Bundle as one JSON string beside a version number. The single-value stores (social login,
 * tournament info, cooldown and application data) read the current Bundle, change one entry and
 * write it back, so the other entries in that file survive.
 */
package org.welnofen.lib.propeller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PropellerSDKStorage {

    /**
     * Read by both loadBundle and storeBundle but written only by the version 1 layout, so a
     * version 0 file reads it as the default 0.
     */
    private static final String SHARED_PREFERENCES_KEY_VERSION                 = "version";
    /**
     * Under version 1, the key holding the whole Bundle serialized as a JSON string.
     */
    private static final String SHARED_PREFERENCES_KEY_DATA                    = "data";
    private static final String SHARED_PREFERENCES_KEY_APPLICATION_LAUNCH_ACTIVITY = "applicationLaunchActivity";
    private static final String SHARED_PREFERENCES_KEY_APPLICATION_ICON        = "applicationIcon";

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private PropellerSDKStorage() {
        throw new AssertionError("Cannot instantiate " + getClass().getSimpleName());
    }

    /**
     * The file name is the package name, then the SDK qualifier constant, then the type's
     * qualifier such as ".cooldown". It returns null when the context or type is null, which makes
     * loads return null and stores return false.
     */
    private static SharedPreferences getSharedPreferences(Context context, SharedPreferenceType type) {
        SharedPreferences sharedPreferences = null;
        if ((context != null) && (type != null)) {
            // Switching to the application context makes every caller's context map to the same
            // set of files.
            context = context.getApplicationContext();
            String prefix = context.getPackageName() + PropellerSDKConstant.SHARED_PREFERENCES_QUALIFIER;
            String filename = prefix + type.qualifier();
            sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static Bundle loadBundle(Context context, SharedPreferenceType type) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, type);
        Bundle bundle = null;
        if (sharedPreferences == null) {
            return bundle;
        } else {
            // A missing version reads as 0. A file that was never written, including a
            // LAST_MATCH_RESULT file, therefore loads as an empty Bundle rather than null.
            int version = sharedPreferences.getInt(SHARED_PREFERENCES_KEY_VERSION, 0);
            switch (version) {
                case 0:
                    bundle = new Bundle();
                    // Copies every preference except the version into the Bundle under the same
                    // key. Value types with no branch below, such as string sets, are logged and
                    // skipped.
                    Map<String, ?> data = sharedPreferences.getAll();
                    for (String k : data.keySet()) {
                        if ((k != null) && (k != SHARED_PREFERENCES_KEY_VERSION)) {
                            Object v = data.get(k);
                            if (v != null) {
                                if (v instanceof String) {
                                    bundle.putString(k, (String) v);
                                } else if (v instanceof Long) {
                                    bundle.putLong(k, (Long) v);
                                } else if (v instanceof Integer) {
                                    bundle.putInt(k, (Integer) v);
                                } else if (v instanceof Double) {
                                    bundle.putDouble(k, (Double) v);
                                } else if (v instanceof Float) {
                                    bundle.putFloat(k, (Float) v);
                                } else if (v instanceof Boolean) {
                                    bundle.putBoolean(k, (Boolean) v);
                                } else {
                                    PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, "Unable to load unhandled type for " + k);
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    // If the data string is absent or the JSON cannot be turned into a Bundle,
                    // bundle stays null, so the caller sees the same result as a missing file.
                    String json = sharedPreferences.getString(SHARED_PREFERENCES_KEY_DATA, null);
                    JSONObject jsonObject = JSONHelper.parseJSONObject(json);
                    if (jsonObject != null) {
                        try {
                            bundle = JSONHelper.toBundle(jsonObject);
                        } catch (JSONException e) {
                            PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, e, "Unable to coerce JSONObjet to Bundle");
                        }
                    }
                    break;
                default:
                    // An unknown version returns null, which makes the load-then-store methods
                    // below return false without writing.
                    PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, "Unable to load unhandled version " + version);
                    break;
            }
            return bundle;
        }
    }

    private static boolean storeBundle(Context context, SharedPreferenceType type, Bundle bundle) {
        boolean stored = false;
        SharedPreferences sharedPreferences = getSharedPreferences(context, type);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A null or empty Bundle wipes the whole file, version key included, so the next load
            // sees version 0 and an empty Bundle.
            if ((bundle == null) || bundle.isEmpty()) {
                editor.clear();
            } else {
                int storedVersion = sharedPreferences.getInt(SHARED_PREFERENCES_KEY_VERSION, 0);
                int storingVersion = type.version();
                // Clearing on a version change stops keys from the old layout surviving beside the
                // new one, for example flat version 0 keys left next to a version 1 data string.
                if (storedVersion != storingVersion) {
                    editor.clear();
                }
                switch (storingVersion) {
                    case 0:
                        // Version 0 merges: keys absent from the Bundle keep their stored values
                        // unless the file was cleared above, and a key mapped to null is deleted.
                        for (String k : bundle.keySet()) {
                            if (k != null) {
                                Object v = bundle.get(k);
                                if (v == null) {
                                    editor.remove(k);
                                } else if (v instanceof String) {
                                    editor.putString(k, (String) v);
                                } else if (v instanceof Long) {
                                    editor.putLong(k, (Long) v);
                                } else if (v instanceof Integer) {
                                    editor.putInt(k, (Integer) v);
                                } else if (v instanceof Float) {
                                    editor.putFloat(k, (Float) v);
                                } else if (v instanceof Boolean) {
                                    editor.putBoolean(k, (Boolean) v);
                                } else {
                                    PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, "Unable to store unhandled type for " + k);
                                }
                            }
                        }
                        break;
                    case 1:
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSONHelper.toJSONObject(bundle);
                        } catch (JSONException e) {
                            PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, e, "Unable to coerce Bundle into JSONObject");
                            // Returning before commit discards every staged edit, including any
                            // clear, so the file is left as it was.
                            return false;
                        }
                        editor.putInt(SHARED_PREFERENCES_KEY_VERSION, storingVersion);
                        editor.putString(SHARED_PREFERENCES_KEY_DATA, jsonObject.toString());
                        break;
                    default:
                        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, "Unable to store unhandled version " + storingVersion);
                        break;
                }
            }
            // commit writes synchronously and returns whether the write succeeded; that result is
            // what every store method reports.
            stored = editor.commit();
        }
        return stored;
    }

    public static Bundle loadUserDetails(Context context) {
        return loadBundle(context, SharedPreferenceType.USER_DETAILS);
    }

    public static String loadSocialLoginData(Context context) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.SOCIAL_LOGIN);
        if (bundle == null || bundle.isEmpty()) {
            return null;
        }
        // The type's qualifier string also serves as the key for its single stored value.
        return bundle.getString(SharedPreferenceType.SOCIAL_LOGIN.qualifier());
    }

    public static Bundle loadDynamicData(Context context) {
        return loadBundle(context, SharedPreferenceType.DYNAMIC_DATA);
    }

    public static String loadTournamentInfoData(Context context) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.TOURNAMENT_INFO);
        if (bundle == null || bundle.isEmpty()) {
            return null;
        }
        return bundle.getString(SharedPreferenceType.TOURNAMENT_INFO.qualifier());
    }

    /**
     * Returns 0 when the file is empty or unreadable, or when the tournament has no entry.
     */
    public static long loadCooldownData(final Context context, final String tournamentId) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.COOLDOWN);
        long value = 0;
        if (bundle != null && !bundle.isEmpty()) {
            // The value may be held as an Integer instead of a Long
            value = bundle.getLong(tournamentId);
            if (value == 0) {
                value = bundle.getInt(tournamentId);
            }
        }
        return value;
    }

    public static String loadApplicationLaunchActivityData(Context context) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.APPLICATION);
        if (bundle == null || bundle.isEmpty()) {
            return null;
        }
        return bundle.getString(SHARED_PREFERENCES_KEY_APPLICATION_LAUNCH_ACTIVITY);
    }

    public static int loadApplicationIconData(Context context) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.APPLICATION);
        int value = 0;
        if (bundle != null && !bundle.isEmpty()) {
            // The value may be held as a Long instead of an Integer
            value = bundle.getInt(SHARED_PREFERENCES_KEY_APPLICATION_ICON);
            if (value == 0) {
                // A value held as a Long is truncated to int by the cast.
                value = (int) bundle.getLong(SHARED_PREFERENCES_KEY_APPLICATION_ICON);
            }
        }
        return value;
    }

    /**
     * Checks the version declared for the type, not the one stored. Values are moved to a Long so
     * callers can always read the score with getLong. Returns null when loadBundle does.
     */
    public static Bundle loadLastMatchResultData(Context context) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.LAST_MATCH_RESULT);
        int version = SharedPreferenceType.LAST_MATCH_RESULT.version();
        switch (version) {
            case 1:
                // The score may be held as an Integer instead of a Long
                if ((bundle != null) && (bundle.getLong(PropellerSDKParam.SCORE.value()) == 0)) {
                    int value = bundle.getInt(PropellerSDKParam.SCORE.value());
                    // A missing score also reads as 0 here, so nothing is added and the Bundle
                    // keeps no score key.
                    if (value != 0) {
                        bundle.remove(PropellerSDKParam.SCORE.value());
                        bundle.putLong(PropellerSDKParam.SCORE.value(), value);
                    }
                }
                break;
        }
        return bundle;
    }

    public static Bundle loadCachedImageData(Context context) {
        return loadBundle(context, SharedPreferenceType.CACHED_IMAGE);
    }

    public static boolean storeUserDetails(Context context, Bundle bundle) {
        return storeBundle(context, SharedPreferenceType.USER_DETAILS, bundle);
    }

    /**
     * Passing null stores a null value, which storeBundle's version 0 path turns into removing the
     * key. Returns false when the existing Bundle cannot be loaded.
     */
    public static boolean storeSocialLoginData(Context context, String socialLoginData) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.SOCIAL_LOGIN);
        if (bundle == null) {
            return false;
        } else {
            bundle.putString(SharedPreferenceType.SOCIAL_LOGIN.qualifier(), socialLoginData);
            return storeBundle(context, SharedPreferenceType.SOCIAL_LOGIN, bundle);
        }
    }

    public static boolean storeDynamicData(Context context, Bundle bundle) {
        return storeBundle(context, SharedPreferenceType.DYNAMIC_DATA, bundle);
    }

    public static boolean storeTournamentInfoData(Context context, String tournamentInfoData) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.TOURNAMENT_INFO);
        if (bundle == null) {
            return false;
        } else {
            bundle.putString(SharedPreferenceType.TOURNAMENT_INFO.qualifier(), tournamentInfoData);
            return storeBundle(context, SharedPreferenceType.TOURNAMENT_INFO, bundle);
        }
    }

    public static boolean storeCooldownData(final Context context, final String tournamentId, final Long cooldown) {
        Bundle bundle = loadBundle(context, SharedPreferenceType.COOLDOWN);
        if (bundle == null) {
            return false;
        } else {
            // putLong takes a primitive long, so a null cooldown throws a NullPointerException
            // when unboxed.
            bundle.putLong(tournamentId, cooldown);
            return storeBundle(context, SharedPreferenceType.COOLDOWN, bundle);
        }
    }

    public static boolean storeApplicationData(Activity activity) {
        Bundle bundle = loadBundle(activity, SharedPreferenceType.APPLICATION);
        if (bundle == null) {
            return false;
        } else {
            // Saves the calling activity's class name and the application icon resource id, which
            // loadApplicationLaunchActivityData and loadApplicationIconData read back from the
            // same file.
            bundle.putString(SHARED_PREFERENCES_KEY_APPLICATION_LAUNCH_ACTIVITY, activity.getClass().getName());
            bundle.putInt(SHARED_PREFERENCES_KEY_APPLICATION_ICON, PropellerSDKUtil.getApplicationIconResId(activity));
            return storeBundle(activity, SharedPreferenceType.APPLICATION, bundle);
        }
    }

    public static boolean storeLastMatchResultData(Context context, Bundle bundle) {
        return storeBundle(context, SharedPreferenceType.LAST_MATCH_RESULT, bundle);
    }

    public static boolean storeCachedImageData(Context context, Bundle bundle) {
        return storeBundle(context, SharedPreferenceType.CACHED_IMAGE, bundle);
    }

    /**
     * Each constant names one preferences file through its qualifier suffix and fixes the storage
     * layout used when writing it.
     */
    private static enum SharedPreferenceType {
        USER_DETAILS(".user_details", 0),
        SOCIAL_LOGIN(".social_login", 0),
        DYNAMIC_DATA(".dynamic_data", 0),
        TOURNAMENT_INFO(".tournament_info", 0),
        COOLDOWN(".cooldown", 0),
        APPLICATION(".application", 0),
        /**
         * The only type stored as JSON; the rest keep one preference per Bundle entry.
         */
        LAST_MATCH_RESULT(".last_match_result", 1),
        CACHED_IMAGE(".cached_image", 0);

        private String mQualifier;
        private int mVersion;

        private SharedPreferenceType(String qualifier, int version) {
            mQualifier = qualifier;
            mVersion = version;
        }

        public String qualifier() {
            return mQualifier;
        }

        public int version() {
            return mVersion;
        }
    }

}

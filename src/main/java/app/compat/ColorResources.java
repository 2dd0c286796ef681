/*
 * Forwards a set of Context calls through small static holder classes and adds two methods with
 * their own logic. checkPermission answers for this process, except that below API 33 the
 * notification permission is read from whether the app's notifications are enabled.
 * loadColorStateList looks a color state list up in a cache held in FontLoader, keyed by Resources
 * and theme. On a miss it inflates the list from XML and stores it; when that gives no value, it
 * hands the id to FontLoader.ColorLoader. Every read and write of that cache happens while holding
 * FontLoader.cacheLock.
 */
package app.compat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import app.notifications.NotificationHelper;

import app.colorcompat.ColorStateListInflater;
import app.colorcompat.FontLoader;

import java.io.File;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

@SuppressLint("PrivateConstructorForUtilityClass")
public class ColorResources {

    public static final Object LOCK = new Object();

    /**
     * Each holder class here passes its arguments unchanged to the same-named Context method, so
     * results and exceptions are those of the platform.
     */
    public static final class DrawableLoader {

        public static File getCodeCacheDir(Context context) {
            return context.getCodeCacheDir();
        }

        @Nullable
        public static Drawable loadDrawable(
                @NonNull Context context, @DrawableRes int id) {
            return context.getDrawable(id);
        }

        public static File getNoBackupFilesDir(Context context) {
            return context.getNoBackupFilesDir();
        }
    }


    public static final class MainExecutorProvider {

        public static Executor getMainExecutor(Context context) {
            return context.getMainExecutor();
        }
    }

    public static final class ActivityStarter {

        public static void startActivity(
                Context context,
                Intent intent,
                Bundle options) {
            context.startActivity(intent, options);
        }

        public static void startActivities(
                Context context,
                Intent[] intents,
                Bundle options) {
            context.startActivities(intents, options);
        }
    }

    public static final class ColorCompat {

        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }

        public static <T> T getSystemService(Context context, Class<T> serviceClass) {
            return context.getSystemService(serviceClass);
        }

        public static String getSystemServiceName(Context context, Class<?> serviceClass) {
            return context.getSystemServiceName(serviceClass);
        }
    }

    /**
     * Each method returns the array the Context reports, one File per external storage volume.
     */
    public static final class ExternalDirs {

        @NonNull
        public static File[] getExternalFilesDirs(
                @NonNull Context context, @Nullable String type) {
            return context.getExternalFilesDirs(type);
        }

        @NonNull
        public static File[] getExternalCacheDirs(Context context) {
            return context.getExternalCacheDirs();
        }

        @NonNull
        public static File[] getObbDirs(Context context) {
            return context.getObbDirs();
        }
    }

    /**
     * The non-null and minimum-size annotations are only hints, so a null permission is rejected
     * by the explicit check below with a NullPointerException.
     */
    public static int checkPermission(Context context, @NonNull @Size(min = 1) String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        // Before API 33 the notification permission is implied by whether notifications are enabled
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
            return NotificationHelper.Checker.areNotificationsEnabled(new NotificationHelper(context).notificationManager)
                    ? PackageManager.PERMISSION_GRANTED :
                    PackageManager.PERMISSION_DENIED;
        }
        // Passing this process's pid and uid makes the answer the app's own grant state, GRANTED
        // or DENIED.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * Returns the cached list when its stored configuration and theme still match; otherwise it
     * resolves the id, inflates non-color values from XML and caches the result. Example: a
     * selector XML is inflated and cached on the first call, returned from the cache on the
     * second, and dropped and reinflated after a configuration change.
     */
    @Nullable
    public static ColorStateList loadColorStateList(Context context, @ColorRes int id) {
        Resources resources = context.getResources();
        final Resources.Theme theme = context.getTheme();
        FontLoader.CacheKey key = new FontLoader.CacheKey(resources, theme);

        Object lock = FontLoader.cacheLock;

        ColorStateList csl = null;
        synchronized (lock) {
            SparseArray<FontLoader.CacheEntry> cached = FontLoader.colorCache.get(key);
            if (cached != null && cached.size() > 0) {
                FontLoader.CacheEntry entry = cached.get(id);
                if (entry != null) {
                    // A cached entry is only valid for the same configuration and theme
                    if (entry.configuration.equals(resources.getConfiguration())
                            && (theme == null && entry.themeHash == 0
                            || theme != null && entry.themeHash == theme.hashCode())) {
                        csl = entry.colors;
                    } else {
                        // Removing the stale entry stops the array from answering with it again;
                        // the fresh value is appended further down.
                        cached.remove(id);
                    }
                }
            }
        }
        // The lock is released before any resource parsing, so inflation does not hold up other
        // threads' cache lookups.
        if (csl != null) {
            return csl;
        }

        ColorStateList value = null;
        // Each thread reuses its own TypedValue, created on first use, so no per-call allocation
        // or locking is needed for it.
        ThreadLocal<TypedValue> holder = FontLoader.typedValueHolder;
        TypedValue typedValue = holder.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            holder.set(typedValue);
        }
        // Passing true resolves references, so typedValue holds the final value the id points to.
        resources.getValue(id, typedValue, true);
        // A plain color value such as a hex literal lies inside the color type range and skips XML
        // parsing, leaving value null so the framework path below handles it.
        if (typedValue.type < TypedValue.TYPE_FIRST_COLOR_INT
                || typedValue.type > TypedValue.TYPE_LAST_COLOR_INT) {
            XmlResourceParser parser = resources.getXml(id);

            try {
                value = ColorStateListInflater.inflate(resources, parser, theme);
            } catch (Exception e) {
                // A failed inflation is only logged; value stays null and the framework loader
                // gets the id instead.
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }

        if (value != null) {
            synchronized (lock) {
                WeakHashMap<FontLoader.CacheKey, SparseArray<FontLoader.CacheEntry>> cache = FontLoader.colorCache;
                SparseArray<FontLoader.CacheEntry> entries = cache.get(key);
                if (entries == null) {
                    entries = new SparseArray<FontLoader.CacheEntry>();
                    cache.put(key, entries);
                }
                // The entry records the configuration and theme that later lookups compare against
                // before reuse.
                entries.append(id, new FontLoader.CacheEntry(value, key.resources.getConfiguration(), theme));
            }
        } else {
            // Results from the framework loader are returned without being cached.
            return FontLoader.ColorLoader.getColorStateList(
                    resources, id, theme);
        }

        return value;
    }
}

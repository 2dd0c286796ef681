/*
 * Gathers what is needed to read a bundled profile asset and report outcomes: the constructor
 * picks profile-format magic bytes for the running SDK level, a() opens the named asset as a
 * stream, and b() posts result codes with an optional payload to the executor. The executor,
 * callback, profile name and file are fixed at construction. The magic bytes stay null on SDK
 * levels with no matching case, so code that writes a profile has no format to use there.
 */
package androidx.profileinstaller;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

import k1.ProfileMagic;

public final class b_2 {
    public byte[] h;
    public k1.ProfileEntry[] g;
    /**
     * Runs result reports; b() posts work here and does not run it on the caller's thread.
     */
    public final Executor a;
    public final String e;
    public final File d;
    public final c_2.c_3 b;
    /**
     * Null below SDK 24 and above SDK 34.
     */
    public final byte[] c;
    public boolean f = false;

    public b_2(AssetManager assetManager, m.TaskExecutor executor, c_2.c_3 resultCallback, String profileName, File profileFile) {
        this.a = executor;
        this.b = resultCallback;
        this.e = profileName;
        this.d = profileFile;

        // Profile format bytes for the running SDK level; other levels get none.
        byte[] versionMagic = null;
        // For example, SDK 29 reaches the 28–30 group and gets FOR_API_28, while SDK 35 skips the
        // switch and leaves null.
        if (Build.VERSION.SDK_INT <= 34) {
            switch(Build.VERSION.SDK_INT) {
                case 24:
                case 25:
                    versionMagic = ProfileMagic.FOR_API_24;
                    break;
                case 26:
                    versionMagic = ProfileMagic.FOR_API_26;
                    break;
                case 27:
                    versionMagic = ProfileMagic.FOR_API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    versionMagic = ProfileMagic.FOR_API_28;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    versionMagic = ProfileMagic.FOR_API_31;
            }
        }
        this.c = versionMagic;
    }

    public final FileInputStream a(AssetManager assetManager, String profileName) throws IOException {
        try {
            // IOExceptions other than FileNotFoundException propagate to the caller.
            return assetManager.openFd(profileName).createInputStream();
        } catch (FileNotFoundException fileNotFoundException) {
            String message = fileNotFoundException.getMessage();
            // Only a not-found message that mentions "compressed" calls the callback's a(); every
            // not-found case returns null, so callers must check for null.
            if (message != null && message.contains("compressed")) {
                this.b.a();
            }
            return null;
        }
    }

    public final void b(final int result, final Serializable serializable) {
        // The result code, payload, this instance and 0 go into a ResultRunnable; the call returns
        // without waiting for it to run.
        this.a.execute(new k1.ResultRunnable(this, result, serializable, 0));
    }
}

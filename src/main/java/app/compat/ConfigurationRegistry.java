/*
 * Declares two registration methods: one takes a listener of Configuration values, the other a
 * callback object; implementations decide when each is invoked.
 */
package app.compat;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.fragment.app.b0_2;

import app.util.ValueListener;

public interface ConfigurationRegistry {
    void addConfigurationListener(@NonNull ValueListener<Configuration> listener);

    void addFragmentAttachListener(@NonNull b0_2 callback);
}

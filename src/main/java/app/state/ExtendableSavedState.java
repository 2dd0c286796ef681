/*
 * Carries a map of string keys to Bundle states through a Parcel, on top of whatever the parent
 * type reads and writes. The constructor reads a count, then a key array, then a Bundle array, and
 * rebuilds the map from them. writeToParcel writes the field d first and then the same three items
 * in the same order, so the two sides must change together.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import r.g_2;

/**
 * A special {@link Parcelable} for extendable states.
 */
public final class ExtendableSavedState extends u0.a_2 {

  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
      new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
          return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
          return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
          return new ExtendableSavedState[size];
        }
      };

  public final g_2<String, Bundle> states;

  public ExtendableSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);
    // Keys and Bundles travel as two parallel arrays of equal length, and entry i of each forms
    // one map pair.
    int size = source.readInt();
    String[] keys = new String[size];
    source.readStringArray(keys);
    Bundle[] states = new Bundle[size];
    // readTypedArray fills the array it is given, so the array must be sized to the count that was
    // written.
    source.readTypedArray(states, Bundle.CREATOR);
    this.states = new g_2<>(size);
    for (int i = 0; i < size; i++) {
      this.states.put(keys[i], states[i]);
    }
  }

  @Override
  public final String toString() {
    return "ExtendableSavedState{"
        + Integer.toHexString(System.identityHashCode(this))
        + " states="
        + states
        + "}";
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(d, flags);
    int size = states.f;
    dest.writeInt(size);
    String[] keys = new String[size];
    Bundle[] states = new Bundle[size];
    // Index-based reads fill the two parallel arrays in the order that the constructor reads them
    // back.
    for (int i = 0; i < size; i++) {
      keys[i] = this.states.j(i);
      states[i] = this.states.l(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(states, 0);
  }
}

/*
 * Pairs a getter and a setter for one boolean, so a caller can read the current value and apply it
 * back.
 */
package textfield;

/**
 * A field's end-icon state that follows focus: FocusChangeHandler's default kind re-applies the
 * current state on every focus change.
 */
public interface FocusStateDelegate {
    boolean currentState();

    void applyState(boolean state);
}

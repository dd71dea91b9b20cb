/*
 * Wraps the platform InputContentInfo so listener code handles this type. The private constructor
 * makes wrap the only way to build one, and it never yields an instance around null.
 */
package view.inputmethod;

import android.view.inputmethod.InputContentInfo;

/**
 * The content an input method commits, as handed to an
 * {@link InputConnectionCompat.OnCommitContentListener}.
 */
public final class InputContentInfoCompat {
    private final InputContentInfo inputContentInfo;

    private InputContentInfoCompat(InputContentInfo inputContentInfo) {
        this.inputContentInfo = inputContentInfo;
    }

    /** Wraps the platform object; null stays null. */
    public static InputContentInfoCompat wrap(InputContentInfo inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        return new InputContentInfoCompat(inputContentInfo);
    }

    /** The platform object it holds. */
    public InputContentInfo unwrap() {
        return inputContentInfo;
    }
}

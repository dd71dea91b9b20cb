/*
 * Wraps an InputConnection so content committed by an input method goes to a listener first.
 * wrapForCommitContent checks its three arguments for null and returns an InputConnectionWrapper.
 * Its commitContent offers the content, wrapped as InputContentInfoCompat, to the listener, and
 * passes it to the wrapped connection when the listener returns false.
 */
package view.inputmethod;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.util.Preconditions;

public final class InputConnectionCompat {
    @Deprecated
    public static InputConnection wrapForCommitContent(InputConnection inputConnection, EditorInfo editorInfo, final OnCommitContentListener onCommitContentListener) {
        Preconditions.checkNotNull(inputConnection, "inputConnection must be non-null");
        Preconditions.checkNotNull(editorInfo, "editorInfo must be non-null");
        Preconditions.checkNotNull(onCommitContentListener, "onCommitContentListener must be non-null");
        // The false argument makes the wrapper non-mutable, so its target cannot be replaced
        // later.
        return new InputConnectionWrapper(inputConnection, false) {
            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
                // When the listener returns true, the wrapped connection never receives the
                // content.
                if (onCommitContentListener.onCommitContent(InputContentInfoCompat.wrap(inputContentInfo), i, bundle)) {
                    return true;
                }
                return super.commitContent(inputContentInfo, i, bundle);
            }
        };
    }

    public interface OnCommitContentListener {
        /**
         * Return true when the content was handled. The int and Bundle are the flags and options
         * passed to commitContent.
         */
        boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle);
    }
}

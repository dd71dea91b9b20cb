/*
 * Stores the text around the cursor in an EditorInfo for input methods. From API 30 on, the
 * platform's setInitialSurroundingSubText does this. On older versions, setSurroundingText checks
 * the selection, stores null text for password fields, and writes the text with selection head and
 * end into editorInfo.extras under fixed keys. Text over 2048 characters is first shortened by
 * trimSurroundingText. setContentMimeTypes sets the MIME types the editor accepts.
 */
package view.inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.core.util.Preconditions;

public final class EditorInfoCompat {
    private static final String CONTENT_SELECTION_HEAD_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD";
    private static final String CONTENT_SELECTION_END_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END";
    private static final String CONTENT_SURROUNDING_TEXT_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT";
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    private static final int MEMORY_EFFICIENT_TEXT_LENGTH = 2048;

    /**
     * Offset 0 means the given text starts at editor position 0.
     */
    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence initialSurroundingText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Helper.setSurroundingSubText(editorInfo, initialSurroundingText, 0);
        } else {
            setSurroundingText(editorInfo, initialSurroundingText, 0);
        }
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence surroundingText, int offset) {
        // Null text throws here, before the version branch.
        Preconditions.checkNotNull(surroundingText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Helper.setSurroundingSubText(editorInfo, surroundingText, offset);
            return;
        }

        int selStart = editorInfo.initialSelStart;
        int selEnd = editorInfo.initialSelEnd;
        // Puts a reversed selection in order and makes it relative to surroundingText. Example:
        // initialSelStart 15, initialSelEnd 10 and offset 5 give relativeStart 5 and relativeEnd
        // 10.
        int relativeStart = selStart > selEnd ? selEnd - offset : selStart - offset;
        int relativeEnd = selStart > selEnd ? selStart - offset : selEnd - offset;
        int length = surroundingText.length();
        // A negative offset, or a selection outside the text, stores null text with selection 0,0.
        if (offset < 0 || relativeStart < 0 || relativeEnd > length) {
            putSurroundingTextExtras(editorInfo, null, 0, 0);
        } else if (isPasswordInputType(editorInfo.inputType)) {
            putSurroundingTextExtras(editorInfo, null, 0, 0);
        } else if (length <= MEMORY_EFFICIENT_TEXT_LENGTH) {
            putSurroundingTextExtras(editorInfo, surroundingText, relativeStart, relativeEnd);
        } else {
            trimSurroundingText(editorInfo, surroundingText, relativeStart, relativeEnd);
        }
    }

    // Keeps the selection (when not too long) plus as much text around it as fits the length limit.
    private static void trimSurroundingText(EditorInfo editorInfo, CharSequence text, int selStart, int selEnd) {
        int keptSelLength;
        int selLength = selEnd - selStart;
        int headOffset = 0;
        // A selection longer than 1024 characters is dropped entirely, and only the text around it
        // is kept.
        if (selLength > 1024) {
            keptSelLength = 0;
        } else {
            keptSelLength = selLength;
        }
        int length = text.length();
        int budget = MEMORY_EFFICIENT_TEXT_LENGTH - keptSelLength;
        // Text before the selection gets at most 80% of the budget, and the rest goes after it.
        // Example: length 5000, selection 3000 to 3010 gives a budget of 2038. min(3000, 1630) is
        // 1630, afterLength is min(1990, 408) = 408, and beforeLength is 1630, for 2048 characters
        // in total.
        int afterLength = Math.min(length - selEnd, budget - Math.min(selStart, (int) (budget * 0.8d)));
        // If there is little text after the selection, its unused share returns to the text before
        // it, up to selStart.
        int beforeLength = Math.min(selStart, budget - afterLength);
        int trimStart = selStart - beforeLength;
        // If the cut would start on a low surrogate, the kept text begins one character later so a
        // surrogate pair is not split.
        if (isSurrogateAt(text, trimStart, 0)) {
            trimStart++;
            beforeLength--;
        }
        // Likewise, a trailing high surrogate whose low half lies past the cut is dropped.
        if (isSurrogateAt(text, (selEnd + afterLength) - 1, 1)) {
            afterLength--;
        }
        int totalLength = beforeLength + keptSelLength + afterLength;
        // With the selection dropped, the before and after pieces are joined. Otherwise one
        // contiguous slice covers before, selection and after.
        CharSequence concat = keptSelLength != selLength ? TextUtils.concat(text.subSequence(trimStart, trimStart + beforeLength), text.subSequence(selEnd, afterLength + selEnd)) : text.subSequence(trimStart, totalLength + trimStart);
        if (beforeLength != 0) {
            // The selection head within the trimmed text is the number of characters kept before
            // it.
            headOffset = beforeLength;
        }
        // With the selection dropped, head and end are equal, which gives a collapsed cursor where
        // the two pieces join.
        putSurroundingTextExtras(editorInfo, concat, headOffset, keptSelLength + headOffset);
    }

    // type 0 checks for a low surrogate, type 1 for a high surrogate
    private static boolean isSurrogateAt(CharSequence charSequence, int index, int type) {
        if (type != 0) {
            if (type != 1) {
                return false;
            }
            return Character.isHighSurrogate(charSequence.charAt(index));
        }
        return Character.isLowSurrogate(charSequence.charAt(index));
    }

    private static void putSurroundingTextExtras(EditorInfo editorInfo, CharSequence charSequence, int selHead, int selEnd) {
        // Extras are created only when absent, so existing entries are kept.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder = null;
        if (charSequence != null) {
            // The text is copied into a SpannableStringBuilder with its spans, and null text
            // stores null under the text key.
            spannableStringBuilder = new SpannableStringBuilder(charSequence);
        }
        editorInfo.extras.putCharSequence(CONTENT_SURROUNDING_TEXT_KEY, spannableStringBuilder);
        editorInfo.extras.putInt(CONTENT_SELECTION_HEAD_KEY, selHead);
        editorInfo.extras.putInt(CONTENT_SELECTION_END_KEY, selEnd);
    }

    private static class Api30Helper {
        static void setSurroundingSubText(EditorInfo editorInfo, CharSequence charSequence, int offset) {
            // This method exists only from API 30, and both callers reach it only when SDK_INT is
            // at least R.
            editorInfo.setInitialSurroundingSubText(charSequence, offset);
        }
    }

    private static boolean isPasswordInputType(int inputType) {
        // Masks off flags so only class and variation are compared. For example, a text password
        // field with TYPE_TEXT_FLAG_MULTI_LINE set still counts as a password.
        int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        // The array is stored as given, so later changes to it show through.
        editorInfo.contentMimeTypes = mimeTypes;
    }
}

/*
 * Exercises EditorInfoCompat's surrounding-text storage on both sides of API 30, and
 * InputConnectionCompat's commit-content wrapper, under Robolectric. SDK_INT is switched by
 * reflection: stored() forces 29 so the text lands in extras under the three keys below, and
 * @After puts 35 back so every other call takes the platform path. The below-30 cases cover a
 * selection kept relative to an offset, inputs that store nothing, long text trimmed to 2048 chars
 * around the selection, and cuts that would split a surrogate pair.
 */
package view.inputmethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputMethodTest {
    /**
     * The extras keys the below-30 path writes: the kept text, then the selection start and end
     * measured within that text.
     */
    private static final String TEXT = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT";
    private static final String HEAD = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD";
    private static final String END = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END";

    @After
    public void restoreSdk() {
        // Runs after every test, because stored() lowers SDK_INT and never restores it itself.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private static EditorInfo editor(int selStart, int selEnd, int inputType) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.initialSelStart = selStart;
        editorInfo.initialSelEnd = selEnd;
        editorInfo.inputType = inputType;
        return editorInfo;
    }

    /** Below API 30: the extras the text was stored in, as "text|head|end". */
    private static String stored(EditorInfo editorInfo, CharSequence text, int offset) {
        // Lowered on every call, so the result always comes from the extras path whatever the test
        // ran before.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        EditorInfoCompat.setSurroundingText(editorInfo, text, offset);
        Bundle extras = editorInfo.extras;
        CharSequence kept = extras.getCharSequence(TEXT);
        // When nothing is stored, the text prints as "null" and Bundle.getInt gives 0 for a
        // missing key, so "null|0|0" means no text was kept.
        return (kept == null ? null : kept.toString()) + "|" + extras.getInt(HEAD) + "|" + extras.getInt(END);
    }

    private static String repeat(char c, int count) {
        return String.valueOf(c).repeat(count);
    }

    @Test
    public void surroundingTextOnApi30AndLaterGoesToThePlatform() {
        EditorInfo editorInfo = editor(2, 4, InputType.TYPE_CLASS_TEXT);
        EditorInfoCompat.setInitialSurroundingText(editorInfo, "abcdef");
        // Selection 2..4 of "abcdef" is "cd", and the 10 chars asked for before the cursor are cut
        // to the 2 that exist, "ab".
        assertEquals("cd", editorInfo.getInitialSelectedText(0).toString());
        assertEquals("ab", editorInfo.getInitialTextBeforeCursor(10, 0).toString());
        // On API 30 and later nothing is written to extras, so they stay null.
        assertNull(editorInfo.extras);
        assertThrows(NullPointerException.class, () -> EditorInfoCompat.setSurroundingText(editorInfo, null, 0));
    }

    @Test
    public void surroundingTextBelowApi30IsStoredRelativeToTheOffset() {
        assertEquals("hello world|6|11", stored(editor(6, 11, InputType.TYPE_CLASS_TEXT), "hello world", 0));
        // A reversed selection is put in order.
        assertEquals("0123456789abcdefghij|5|10", stored(editor(15, 10, InputType.TYPE_CLASS_TEXT), "0123456789abcdefghij", 5));
    }

    @Test
    public void badOffsetsAndPasswordsStoreNoText() {
        // Offset -1 is negative. Offset 2 puts selection start 1 before the text begins, and
        // selection end 9 runs past the 3 chars of "abc".
        assertEquals("null|0|0", stored(editor(1, 2, InputType.TYPE_CLASS_TEXT), "abc", -1));
        assertEquals("null|0|0", stored(editor(1, 2, InputType.TYPE_CLASS_TEXT), "abc", 2));
        assertEquals("null|0|0", stored(editor(1, 9, InputType.TYPE_CLASS_TEXT), "abc", 0));
        // The cap-words flag does not hide the password variation, so this input type is still
        // treated as a password.
        int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        assertEquals("null|0|0", stored(editor(1, 2, password), "abc", 0));
        int pin = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        assertEquals("null|0|0", stored(editor(1, 2, pin), "123", 0));
    }

    @Test
    public void longTextIsTrimmedAroundTheSelection() {
        String text = repeat('a', 1370) + repeat('b', 1630) + repeat('s', 10) + repeat('c', 408) + repeat('d', 1582);
        // The text is 5000 chars with the selection at 3000..3010. The 2048 chars kept are the 10
        // selected plus 1630 before and 408 after, so the selection sits at 1630..1640.
        assertEquals(repeat('b', 1630) + repeat('s', 10) + repeat('c', 408) + "|1630|1640",
                stored(editor(3000, 3010, InputType.TYPE_CLASS_TEXT), text, 0));
        // A selection over 1024 chars is dropped; the text on both sides of it is joined.
        String wide = repeat('b', 1000) + repeat('s', 2000) + repeat('c', 1048) + repeat('d', 952);
        // Here the text is 5000 chars and the selection 1000..3000 is 2000 chars. Dropping it
        // leaves 1000 before plus 1048 after, again 2048, and both head and end become 1000, where
        // the two sides meet.
        assertEquals(repeat('b', 1000) + repeat('c', 1048) + "|1000|1000",
                stored(editor(1000, 3000, InputType.TYPE_CLASS_TEXT), wide, 0));
    }

    @Test
    public void trimmingSplitsNoSurrogatePair() {
        String pair = "\uD83D\uDE00";
        String text = repeat('a', 1369) + pair + repeat('b', 1629) + repeat('s', 10) + repeat('c', 407) + pair + repeat('d', 1581);
        // Without the pairs, the cut would start at 3000 − 1630 = 1370, the low half of the first
        // pair, and end at 3010 + 408 = 3418, just after the high half of the second. Each side
        // therefore keeps one char fewer, 1629 and 407.
        assertEquals(repeat('b', 1629) + repeat('s', 10) + repeat('c', 407) + "|1629|1639",
                stored(editor(3000, 3010, InputType.TYPE_CLASS_TEXT), text, 0));
    }

    @Test
    public void contentMimeTypesAreSet() {
        EditorInfo editorInfo = new EditorInfo();
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/png"});
        // SDK_INT is back at 35 here, so the types go straight to the platform field.
        assertArrayEquals(new String[]{"image/png"}, editorInfo.contentMimeTypes);
    }

    @Test
    public void commitContentGoesToTheListenerFirst() {
        List<String> calls = new ArrayList<>();
        // The wrapper has no target of its own; the overridden commitContent only records that the
        // content reached it.
        InputConnection target = new InputConnectionWrapper(null, false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                calls.add("target");
                return true;
            }
        };
        // Held in an array so the lambda can read a value that changes between the two commits.
        boolean[] consume = {true};
        InputConnection wrapped = InputConnectionCompat.wrapForCommitContent(target, new EditorInfo(), (info, flags, opts) -> {
            calls.add("listener " + flags + " " + info.unwrap().getContentUri());
            return consume[0];
        });
        InputContentInfo content = new InputContentInfo(Uri.parse("content://photos/1"), new ClipDescription("photo", new String[]{"image/png"}));
        // The listener returns true, so the content is consumed and the target is never called.
        assertTrue(wrapped.commitContent(content, 1, null));
        consume[0] = false;
        // The listener now declines, so the same content is passed on to the target, whose true
        // becomes the result.
        assertTrue(wrapped.commitContent(content, 2, null));
        assertEquals(List.of("listener 1 content://photos/1", "listener 2 content://photos/1", "target"), calls);
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> InputConnectionCompat.wrapForCommitContent(target, null, (info, flags, opts) -> false));
        // A null EditorInfo is refused when the wrapper is made, not when content is later
        // committed.
        assertEquals("editorInfo must be non-null", missing.getMessage());
    }
}

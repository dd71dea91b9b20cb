/*
 * Messages keeps its current language between calls, which is why the @After step sets "en" back
 * for the next test. Language codes match exactly: "EN" and null both fall back to the simplified
 * Chinese text.
 */
package app.messages;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MessagesTest {
    @After
    public void backToEnglish() {
        Messages.setLanguage("en");
    }

    @Test
    public void eachLanguageHasItsTextAndUnknownCodesFallBackToSimplifiedChinese() {
        assertEquals("Skip", Messages.getMessage(MessageKey.common_cancel));
        Messages.setLanguage("ja");
        assertEquals("スキップ", Messages.getMessage(MessageKey.common_cancel));
        Messages.setLanguage("zh_tw");
        assertEquals("略過", Messages.getMessage(MessageKey.common_cancel));
        Messages.setLanguage("EN");
        assertEquals("忽略", Messages.getMessage(MessageKey.common_cancel));
        Messages.setLanguage("en");
        // Setting "en" first means the fallback below comes from null itself, not from the earlier
        // "EN".
        Messages.setLanguage(null);
        assertEquals("忽略", Messages.getMessage(MessageKey.common_cancel));
    }
}

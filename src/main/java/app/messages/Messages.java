/*
 * Holds the active language table and answers lookups from it. All four tables are built once,
 * when the class loads. setLanguage swaps which table is current, and getMessage reads from
 * whichever table was set last, starting with English.
 */
package app.messages;

import java.util.Map;

public class Messages {

    private static Map<MessageKey, String> simplifiedMessages = LocalizedStrings.simplifiedChineseMessages();
    private static Map<MessageKey, String> englishMessages = LocalizedStrings.englishMessages();
    private static Map<MessageKey, String> japaneseMessages = LocalizedStrings.japaneseMessages();
    private static Map<MessageKey, String> traditionalMessages = LocalizedStrings.traditionalChineseMessages();
    private static Map<MessageKey, String> currentMessages = englishMessages;

    private static <K, V> V lookup(Map<K, V> dict, K key, V defaultValue) {
        return dict.getOrDefault(key, defaultValue);
    }

    public static String getMessage(MessageKey key) {
        // A key absent from the current table yields an empty string rather than null.
        String message = lookup(currentMessages, key, "");
        if (message.isEmpty()) {
            message = lookup(currentMessages, key, "");
        }
        return message;
    }

    /**
     * Matching is exact and case-sensitive: null, or any code other than en, ja or zh_tw (for
     * example EN), selects simplified Chinese.
     */
    public static void setLanguage(String lang) {
        if (lang == null) {
            currentMessages = simplifiedMessages;
            return;
        }
        currentMessages = lang.equals("en") ? englishMessages
                : lang.equals("ja") ? japaneseMessages
                : lang.equals("zh_tw") ? traditionalMessages
                : simplifiedMessages;
    }
}

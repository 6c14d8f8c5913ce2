package co.selrania.android.application.util;

import kotlin.Pair;

public class Translations {

    /**
     * Fills the text's placeholders: each "{key}" becomes the value paired with that key.
     */
    public static String translate(String text, Pair<String, String>... pairs) {
        String result = text;
        for (Pair<String, String> pair : pairs) {
            result = result.replace("{" + pair.getFirst() + "}", pair.getSecond());
        }
        return result;
    }
}

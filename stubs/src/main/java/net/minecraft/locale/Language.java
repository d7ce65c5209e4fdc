// Stand-in for the game: the English translations loaded from the mods' lang files.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Translation table (en_us).
 */
public class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    /** Loads assets/&lt;namespace&gt;/lang/en_us.json from the class path, if present. */
    public static void loadNamespace(String namespace) throws IOException {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) {
                return;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                json.entrySet().forEach(e -> TRANSLATIONS.put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    /** The translation of a key, or the key itself. */
    public static String getOrDefault(String key) {
        return TRANSLATIONS.getOrDefault(key, key);
    }
}

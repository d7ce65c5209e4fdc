// Stand-in for the game: chat text that can be styled.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Literal or translatable text; translations use the game's %s and %n$s placeholders.
 */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.style = formatting;
        return this;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String format = Language.getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < format.length() && Character.isDigit(format.charAt(end))) {
                end++;
            }
            if (format.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (format.charAt(i + 1) == 's') {
                out.append(arg(next++));
                i++;
            } else if (end > i + 1 && format.startsWith("$s", end)) {
                out.append(arg(Integer.parseInt(format.substring(i + 1, end)) - 1));
                i = end + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        // An index outside the arguments gives an empty string in this stub, while the game treats
        // a missing argument as a format error.
        if (index < 0 || index >= args.length) {
            return "";
        }
        return args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]);
    }

    @Override
    public String toString() {
        return literal != null ? "literal{" + literal + "}" : "translation{" + key + ", " + Arrays.toString(args) + "}";
    }
}

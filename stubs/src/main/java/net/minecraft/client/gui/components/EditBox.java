// Stand-in for the game: a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Text field with a length limit, a filter, a responder and a hint; typing appends at the end.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() {
        return value;
    }

    /** Sets the text if the filter accepts it, cut to the maximum length. */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            changed();
        }
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** Inserts text at the end, as far as the length limit allows, if the filter accepts the result. */
    public void m_94164_(String text) {
        String inserted = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        String result = value + inserted;
        if (filter.test(result)) {
            value = result;
            changed();
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = clicked(mouseX, mouseY);
        m_93692_(inside);
        return inside;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        // The section sign gets through here; the game refuses it as it does control characters.
        if (!f_93623_ || !m_93696_() || character < 32 || character == 127) {
            return false;
        }
        m_94164_(String.valueOf(character));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Backspace drops the last character; the game deletes at the cursor, a word at a time
        // with Ctrl.
        if (f_93623_ && m_93696_() && keyCode == 259 && !value.isEmpty()) {
            String result = value.substring(0, value.length() - 1);
            if (filter.test(result)) {
                value = result;
                changed();
            }
            return true;
        }
        return false;
    }

    /** Draws the text, or the hint while empty. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!value.isEmpty()) {
            graphics.m_280488_(font, value, m_252754_() + 4, m_252907_() + 6, 0xE0E0E0);
        } else if (hint != null) {
            graphics.m_280488_(font, hint.getString(), m_252754_() + 4, m_252907_() + 6, 0x707070);
        }
    }
}

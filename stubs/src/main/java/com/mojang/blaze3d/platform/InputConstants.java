// Stand-in for the game: keyboard and mouse key identities.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/**
 * Input key kinds and keys.
 */
public class InputConstants {

    /**
     * Kind of input.
     */
    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        public Key m_84895_(int value) {
            return new Key(this, value);
        }
    }

    /**
     * One key or mouse button, with the game's English name.
     */
    public record Key(Type type, int value) {
        /**
         * Gives fixed English names as plain strings, where the game builds a translated Component
         * for each key.
         */
        public String displayName() {
            if (type == Type.MOUSE) {
                return switch (value) {
                    case GLFW.GLFW_MOUSE_BUTTON_LEFT -> "Left Button";
                    case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> "Right Button";
                    case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "Middle Button";
                    default -> "Button " + (value + 1);
                };
            }
            if (value >= GLFW.GLFW_KEY_KP_0 && value <= GLFW.GLFW_KEY_KP_9) {
                return "Keypad " + (value - GLFW.GLFW_KEY_KP_0);
            }
            return switch (value) {
                case GLFW.GLFW_KEY_KP_ADD -> "Keypad +";
                case GLFW.GLFW_KEY_KP_SUBTRACT -> "Keypad -";
                case GLFW.GLFW_KEY_KP_DIVIDE -> "Keypad /";
                case GLFW.GLFW_KEY_KP_MULTIPLY -> "Keypad *";
                case GLFW.GLFW_KEY_GRAVE_ACCENT -> "`";
                default -> value >= 32 && value < 127 ? String.valueOf((char) value) : "Key " + value;
            };
        }
    }
}

/*
 * Declares the mod's client key mappings as static constants, all in one category and limited to
 * in-game use. Most are keyboard keys, mainly on the numeric keypad, and one is the middle mouse
 * button. The HUD renderers read each mapping's name and current key text to build their hint
 * lines. EXIT_SELECTION_MODE and EXIT_PLACEMENT_MODE both default to the grave accent key.
 */
package com.prinoro.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/**
 * 客户端按键绑定
 */
public class ModKeyBindings {
    
    /**
     * This translation key is passed as the last argument of every mapping, so they all appear
     * under a single heading in the controls list.
     */
    public static final String CATEGORY = "key.categories.prinoro";
    
    // 退出选择模式
    public static final KeyMapping EXIT_SELECTION_MODE = new KeyMapping(
        "key.prinoro.exit_selection",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_GRAVE_ACCENT, // 反引号 `
        CATEGORY
    );
    
    // 退出放置模式
    public static final KeyMapping EXIT_PLACEMENT_MODE = new KeyMapping(
        "key.prinoro.exit_placement",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_GRAVE_ACCENT, // 反引号 `
        CATEGORY
    );
    
    // 放置模式移动控制
    public static final KeyMapping MOVE_EAST = new KeyMapping(
        "key.prinoro.move_east",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_8, // 小键盘8
        CATEGORY
    );
    
    /**
     * West is on keypad 2, opposite east on keypad 8; south and north likewise face each other on
     * keypad 4 and 6.
     */
    public static final KeyMapping MOVE_WEST = new KeyMapping(
        "key.prinoro.move_west",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_2, // 小键盘2
        CATEGORY
    );
    
    /**
     * PlacementHudRenderer lists the six move mappings as hint lines in the order east, west,
     * south, north, up, down.
     */
    public static final KeyMapping MOVE_SOUTH = new KeyMapping(
        "key.prinoro.move_south",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_4, // 小键盘4
        CATEGORY
    );
    
    public static final KeyMapping MOVE_NORTH = new KeyMapping(
        "key.prinoro.move_north",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_6, // 小键盘6
        CATEGORY
    );
    
    /**
     * Up and down sit next to each other on keypad 1 and 3.
     */
    public static final KeyMapping MOVE_UP = new KeyMapping(
        "key.prinoro.move_up",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_1, // 小键盘1
        CATEGORY
    );
    
    public static final KeyMapping MOVE_DOWN = new KeyMapping(
        "key.prinoro.move_down",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_3, // 小键盘3
        CATEGORY
    );
    
    /**
     * Only this key's text appears as a hint; PlacementHudRenderer shows the current rotation
     * angle on a separate line.
     */
    public static final KeyMapping ROTATE = new KeyMapping(
        "key.prinoro.rotate",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_7, // 小键盘7
        CATEGORY
    );

    // 动态渲染控制
    public static final KeyMapping INCREASE_RENDER_DISTANCE = new KeyMapping(
        "key.prinoro.increase_render_distance",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_ADD, // 小键盘+号
        CATEGORY
    );

    /**
     * Paired with INCREASE_RENDER_DISTANCE on the keypad minus and plus keys. PlacementHudRenderer
     * shows the resulting distance only while dynamic render is on.
     */
    public static final KeyMapping DECREASE_RENDER_DISTANCE = new KeyMapping(
        "key.prinoro.decrease_render_distance",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_SUBTRACT, // 小键盘-号
        CATEGORY
    );

    /**
     * PlacementHudRenderer shows a dynamic-render line with the distance when this mode is on, and
     * a static-render line otherwise.
     */
    public static final KeyMapping TOGGLE_DYNAMIC_RENDER = new KeyMapping(
        "key.prinoro.toggle_dynamic_render",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_DIVIDE, // 小键盘/号
        CATEGORY
    );
    
    // 保存玩家传送点
    public static final KeyMapping SAVE_PLAYER_TP_POS = new KeyMapping(
        "key.prinoro.save_player_tp_pos",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_KP_0, // 小键盘0
        CATEGORY
    );

    // 解锁锚点
    public static final KeyMapping UNLOCK_ANCHOR = new KeyMapping(
        "key.prinoro.unlock_anchor",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.MOUSE,
        GLFW.GLFW_MOUSE_BUTTON_MIDDLE, // 鼠标中键
        CATEGORY
    );

    /**
     * The body is empty, so calling it only triggers class initialization, which constructs every
     * mapping above.
     */
    public static void register() {
    }
}

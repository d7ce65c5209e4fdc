/*
 * Registers each of the fourteen ModKeyBindings mappings on the mod event bus, on the client only,
 * when Forge asks for key mappings. The tick handlers in ClientEventHandler poll these same
 * mappings, so a mapping left out here is not registered with the game.
 */
package com.prinoro.client;

import com.prinoro.PrinoRo;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端按键绑定注册器
 * 负责在游戏初始化时注册模组按键
 */
@Mod.EventBusSubscriber(modid = PrinoRo.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientKeyBindingRegistrar {

    /**
     * 注册按键绑定
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The first mapping belongs to selection mode. The rest cover leaving placement mode,
        // anchor movement, rotation, render distance, dynamic rendering, saving the teleport
        // position and unlocking the anchor.
        event.register(ModKeyBindings.EXIT_SELECTION_MODE);
        
        event.register(ModKeyBindings.EXIT_PLACEMENT_MODE);
        event.register(ModKeyBindings.MOVE_EAST);
        event.register(ModKeyBindings.MOVE_WEST);
        event.register(ModKeyBindings.MOVE_SOUTH);
        event.register(ModKeyBindings.MOVE_NORTH);
        event.register(ModKeyBindings.MOVE_UP);
        event.register(ModKeyBindings.MOVE_DOWN);
        event.register(ModKeyBindings.ROTATE);
        
        event.register(ModKeyBindings.INCREASE_RENDER_DISTANCE);
        event.register(ModKeyBindings.DECREASE_RENDER_DISTANCE);
        event.register(ModKeyBindings.TOGGLE_DYNAMIC_RENDER);
        event.register(ModKeyBindings.SAVE_PLAYER_TP_POS);
        event.register(ModKeyBindings.UNLOCK_ANCHOR);
    }
}

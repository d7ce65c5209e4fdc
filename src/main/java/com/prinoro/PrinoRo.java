package com.prinoro;

import com.mojang.logging.LogUtils;
import com.prinoro.network.NetworkHandler;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Main mod class for PrinoRo
 * Handles item and creative tab registration and initialization
 */
@Mod(PrinoRo.MODID)
public class PrinoRo {
    public static final String MODID = "prinoro";
    public static final Logger LOGGER = LogUtils.getLogger();

    // Item registry
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    
    // Creative mode tab registry
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = 
        DeferredRegister.create(Registries.f_279569_, MODID);

    // Item registrations
    public static final RegistryObject<Item> PRINORO_PAPER = ITEMS.register("prinoro_paper", 
        () -> new PrinoRoPaperItem(new Item.Properties()));
    
    /**
     * Stack size 1 keeps each shovel a separate stack in the inventory.
     */
    public static final RegistryObject<Item> GETBUILDINGS_SHOVEL = ITEMS.register("getbuildings_shovel", 
        () -> new GetBuildingsShovelItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> DEPLOYMENT_PAPER = ITEMS.register("deployment_paper", 
        () -> new DeploymentPaperItem(new Item.Properties()));
    
    /**
     * Exists only to supply the creative tab icon; UnobtainableItem reports itself disabled, so it
     * never appears as an obtainable item.
     */
    public static final RegistryObject<Item> TAB_ICON = ITEMS.register("tab_icon", 
        () -> new UnobtainableItem(new Item.Properties()));

    // Creative mode tab registration
    public static final RegistryObject<CreativeModeTab> PRINORO_TAB = CREATIVE_MODE_TABS.register("prinoro_tab", 
        () -> CreativeModeTab.builder()
            .withTabsBefore(CreativeModeTabs.f_256797_)
            .m_257737_(() -> new ItemStack(TAB_ICON.get()))
            .m_257941_(Component.m_237115_("itemGroup.prinoro"))
            .m_257501_((parameters, output) -> {
                // Only the shovel and the PrinoRo paper are listed; deployment paper and the
                // icon item are left out of the tab.
                output.m_246326_(GETBUILDINGS_SHOVEL.get());
                output.m_246326_(PRINORO_PAPER.get());
            }).m_257652_());



    /**
     * Mod constructor
     */
    public PrinoRo(FMLJavaModLoadingContext context) {
        // Registration order below matters only in that the deferred registers must be bound
        // before the mod bus fires its registry events.
        IEventBus modEventBus = context.getModEventBus();
        
        // Register config
        ModConfig.init();

        // Register network packets
        NetworkHandler.register();
        
        // Register items and creative tabs
        ITEMS.register(modEventBus);
        // Both registers must be attached to the mod bus here, in the constructor; the static
        // RegistryObject fields above only resolve after the registry event fires.
        CREATIVE_MODE_TABS.register(modEventBus);
        
        // Register event handlers
        MinecraftForge.EVENT_BUS.register(this);
        
        // Reaching this line means config, network and registries were all set up without
        // throwing.
        LOGGER.info("PrinoRo mod initialized!");
    }
}

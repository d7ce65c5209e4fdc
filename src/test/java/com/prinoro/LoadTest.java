/*
 * Starts the host and checks what mod loading left behind: the four prinoro item ids in order, the
 * creative tab's contents, the key mapping and network message counts, and the three config
 * folders.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

class LoadTest extends HostTest {

    @Test
    void registersItemsTabKeysMessagesAndFolders() {
        start(false);
        // The prinoro: prefix filter keeps other namespaces out, and the list comparison that
        // follows also fixes the registration order.
        List<String> items = ForgeRegistries.ITEMS.getKeys().stream().map(ResourceLocation::toString)
            .filter(id -> id.startsWith("prinoro:")).toList();
        assertEquals(List.of("prinoro:prinoro_paper", "prinoro:getbuildings_shovel", "prinoro:deployment_paper", "prinoro:tab_icon"), items);
        List<ItemStack> tab = BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(new ResourceLocation("prinoro", "prinoro_tab"))
            .orElseThrow().getDisplayItems();
        // Only the shovel and the blueprint paper are listed, in that order; the deployment paper
        // and tab icon are registered but not shown.
        assertEquals(List.of(PrinoRo.GETBUILDINGS_SHOVEL.get(), PrinoRo.PRINORO_PAPER.get()), tab.stream().map(ItemStack::m_41720_).toList());
        assertEquals(14, Host.keyMappings().size());
        assertEquals(15, NetworkRegistry.channels().get(0).messageTypes().size());
        for (String folder : List.of("local", "clientserver", "server")) {
            assertTrue(Files.isDirectory(loadDir.resolve("config/prinoro").resolve(folder)), folder);
        }
    }
}

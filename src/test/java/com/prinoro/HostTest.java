package com.prinoro;

import com.prinoro.util.BlueprintExporter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/**
 * Starts a session of the host stand-in in a fresh game folder and logs out after each test.
 */
abstract class HostTest {
    /** The game folder the mod is loaded in, once for all tests. */
    static Path loadDir;

    /**
     * Each test gets a fresh game folder, so blueprint files and indexes never carry over between
     * tests.
     */
    @TempDir
    Path gameDir;
    Host host;

    @BeforeAll
    static void loadMod() throws IOException {
        // @BeforeAll runs once per test class, so the static guard makes the mod load only once
        // per JVM.
        if (loadDir == null) {
            loadDir = Files.createTempDirectory(Path.of("target"), "load");
            Host.loadMod(loadDir);
        }
    }

    Host start(boolean dedicated) {
        host = Host.start(gameDir, dedicated);
        return host;
    }

    /**
     * Logs out only while a player is still in the world, so a test that failed before joining
     * does not fail again here.
     */
    @AfterEach
    void logout() {
        if (host != null && host.client.f_91074_ != null) {
            host.logout();
        }
    }

    static ItemStack stack(RegistryObject<Item> item, int count) {
        return new ItemStack(item.get(), count);
    }

    /**
     * Four papers carrying the blueprint name that DeploymentPaperItem reads.
     */
    static ItemStack deploymentPaper(String schematicName) {
        ItemStack paper = stack(PrinoRo.DEPLOYMENT_PAPER, 4);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("SchematicName", schematicName);
        paper.m_41751_(tag);
        return paper;
    }

    /** Holds the shovel, opens its screen and enters selection mode. */
    void enterSelectionMode() {
        host.hold(stack(PrinoRo.GETBUILDINGS_SHOVEL, 1));
        host.useItem();
        host.click("prinoro.gui.button.enter_selection");
    }

    void setBlock(int x, int y, int z, Block block) {
        host.serverLevel().setBlock(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    Block blockAt(BlockPos pos) {
        return host.serverLevel().getBlockState(pos).m_60734_();
    }

    /** Exports the box of the server level into the server or the local folder; returns the file. */
    File export(String name, BlockPos from, BlockPos to, BlockPos tpOffset, boolean serverSide) {
        // Entities are never saved; the teleport flag is on exactly when an offset is given.
        String path = BlueprintExporter.exportBlueprint(host.serverLevel(), from, to, name, false, tpOffset != null, tpOffset, serverSide);
        return new File(path);
    }

    static CompoundTag read(File file) throws IOException {
        return NbtIo.m_128937_(file);
    }

    /** Whether the player was shown the message with this translation key and arguments. */
    boolean shown(String key, Object... args) {
        // Compares the finished text, so a changed translation or argument order breaks the match.
        String text = Component.m_237110_(key, args).getString();
        return host.player.messages.stream().anyMatch(m -> m.getString().equals(text));
    }
}

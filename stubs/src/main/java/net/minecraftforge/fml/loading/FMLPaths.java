// Stand-in for Forge: the game folder and the folders inside it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/**
 * Paths of this launch, relative to the game folder the host was given.
 */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Points every path into the given game folder. */
    public static void loadAbsolutePaths(Path root) {
        gameDir = root.toAbsolutePath().normalize();
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }
}

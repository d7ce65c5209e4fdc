// Stand-in for the game: a shader program.
package net.minecraft.client.renderer;

/**
 * Shader (nothing is compiled).
 */
public class ShaderInstance {
}

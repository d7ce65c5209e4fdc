// Stand-in for the game: a namespaced id such as prinoro:main.
package net.minecraft.resources;

import java.util.Objects;

/**
 * Namespaced identifier; a plain id without a colon belongs to the "minecraft" namespace.
 */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * This stub checks no characters, while the game throws on an invalid namespace or path.
     */
    public ResourceLocation(String id) {
        int colon = id.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        this.path = colon < 0 ? id : id.substring(colon + 1);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public int compareTo(ResourceLocation o) {
        return toString().compareTo(o.toString());
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

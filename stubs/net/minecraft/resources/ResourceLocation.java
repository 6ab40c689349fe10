// Stand-in for Minecraft's ResourceLocation (the real game can't be had here): a namespace:path id.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /** "zombie" and "minecraft:zombie" give the same id. */
    public static ResourceLocation parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, i), id.substring(i + 1));
    }

    /** Stands in for the game's translations: "diamond_sword" -> "Diamond Sword". */
    public String displayName() {
        StringBuilder sb = new StringBuilder();
        for (String w : getPath.split("_")) {
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}

// Stand-in for Minecraft's DataComponents (the real game can't be had here): the item components the mod sets, with their save forms.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    private DataComponents() {}

    public static final Map<String, DataComponentType<?>> BY_NAME = new HashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA =
            register("custom_data", CustomData::copyTag, t -> CustomData.of((CompoundTag) t));
    /**
     * Only the plain text of the name is saved, so colours and styles are lost when it is read
     * back; the game saves the whole component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME =
            register("custom_name", c -> StringTag.valueOf(c.getString()), t -> Component.literal(((StringTag) t).getAsString()));
    /**
     * Lore lines are likewise kept only as plain strings.
     */
    public static final DataComponentType<ItemLore> LORE = register("lore", l -> strings(l.lines()), t -> new ItemLore(
            components((ListTag) t)));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", e -> {
        CompoundTag t = new CompoundTag();
        e.levels().forEach((k, lvl) -> t.putInt(k.location().toString(), lvl));
        return t;
    }, t -> {
        CompoundTag c = (CompoundTag) t;
        ItemEnchantments e = ItemEnchantments.EMPTY;
        for (String id : c.getAllKeys()) {
            ResourceKey<Enchantment> k = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id));
            e = e.with(k, c.getInt(id));
        }
        return e;
    });
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content", b -> {
        CompoundTag t = new CompoundTag();
        t.putString("title", b.title().raw());
        t.putString("author", b.author());
        t.putInt("generation", b.generation());
        // Only the raw, unstyled text of each page is saved, so filtered variants and styles are
        // dropped, though the game keeps both.
        t.put("pages", strings(b.pages().stream().map(Filterable::raw).toList()));
        t.putBoolean("resolved", b.resolved());
        return t;
    }, t -> {
        CompoundTag c = (CompoundTag) t;
        List<Filterable<Component>> pages = new ArrayList<>();
        for (Component page : components(c.getList("pages", Tag.TAG_STRING))) pages.add(Filterable.passThrough(page));
        return new WrittenBookContent(Filterable.passThrough(c.getString("title")), c.getString("author"),
                c.getInt("generation"), pages, c.getBoolean("resolved"));
    });

    private static <T> DataComponentType<T> register(String name, Function<T, Tag> encoder, Function<Tag, T> decoder) {
        DataComponentType<T> type = new DataComponentType<>(name, encoder, decoder);
        BY_NAME.put(name, type);
        return type;
    }

    private static ListTag strings(List<Component> lines) {
        ListTag list = new ListTag();
        for (Component c : lines) list.add(StringTag.valueOf(c.getString()));
        return list;
    }

    private static List<Component> components(ListTag list) {
        List<Component> lines = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) lines.add(Component.literal(list.getString(i)));
        return lines;
    }
}

// Stand-in for Minecraft's ItemStack (the real game can't be had here): an item, a count and data components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    /** Sets a component (null removes it) and returns the old value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.components.putAll(components);
        return c;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getDescription();
    }

    /**
     * Enchantments are ignored here, whereas the game raises the rarity of an enchanted stack.
     */
    public Rarity getRarity() {
        return getItem().getRarity();
    }

    public ItemEnchantments getEnchantments() {
        ItemEnchantments e = get(DataComponents.ENCHANTMENTS);
        return e != null ? e : ItemEnchantments.EMPTY;
    }

    /**
     * A lower level replaces a higher one here, whereas the game's ItemStack.enchant keeps the
     * higher of the two.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getEnchantments().with(enchantment.unwrapKey().orElseThrow(), level));
    }

    /**
     * An Unbreakable component is ignored here, whereas in the game it makes a stack not
     * damageable.
     */
    public boolean isDamageableItem() {
        return getItem().getMaxDamage() > 0;
    }

    /**
     * An empty stack is still written here, as air, whereas the game throws when saving an empty
     * ItemStack.
     */
    @SuppressWarnings("unchecked")
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag t = new CompoundTag();
        t.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        t.putInt("count", count);
        CompoundTag comps = new CompoundTag();
        components.forEach((type, value) -> comps.put(type.name(), ((DataComponentType<Object>) type).encoder().apply(value)));
        if (!comps.isEmpty()) t.put("components", comps);
        return t;
    }

    /** An unknown item id gives EMPTY. */
    @SuppressWarnings("unchecked")
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag t) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("id")));
        if (item == null) return EMPTY;
        ItemStack s = new ItemStack(item, t.getInt("count"));
        CompoundTag comps = t.getCompound("components");
        for (String name : comps.getAllKeys()) {
            DataComponentType<Object> type = (DataComponentType<Object>) DataComponents.BY_NAME.get(name);
            if (type != null) s.components.put(type, type.decoder().apply(comps.get(name)));
        }
        return s;
    }

    /** Name, count, enchantments, lore and a book's title, as the console shows them. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getHoverName().getString());
        if (count != 1) sb.append(" x").append(count);
        getEnchantments().levels().forEach((k, lvl) -> sb.append(" [").append(k.location().displayName()).append(' ').append(lvl).append(']'));
        ItemLore lore = get(DataComponents.LORE);
        if (lore != null) lore.lines().forEach(l -> sb.append(" {").append(l.getString()).append('}'));
        WrittenBookContent book = get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (book != null) sb.append(" \"").append(book.title().raw()).append("\" by ").append(book.author());
        return sb.toString();
    }
}

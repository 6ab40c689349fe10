// Stand-in for Minecraft's Items (the real game can't be had here): the items the mod and the console use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Registers each item in the stub registry as the class loads. Items carry only durability, rarity
 * and slot, so the game's stack sizes, such as 16 for written books and 1 for tools, are not kept.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = plain("air");
    public static final Item BREAD = plain("bread");
    public static final Item BONE = plain("bone");
    public static final Item SPIDER_EYE = plain("spider_eye");
    public static final Item SLIME_BALL = plain("slime_ball");
    public static final Item WRITTEN_BOOK = register("written_book", new Item(0, Rarity.COMMON, EquipmentSlot.MAINHAND));
    public static final Item BOW = register("bow", new BowItem(384));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(465));
    public static final Item STONE_SWORD = gear("stone_sword", 131, EquipmentSlot.MAINHAND);
    public static final Item STONE_AXE = gear("stone_axe", 131, EquipmentSlot.MAINHAND);
    public static final Item IRON_SWORD = gear("iron_sword", 250, EquipmentSlot.MAINHAND);
    public static final Item IRON_AXE = gear("iron_axe", 250, EquipmentSlot.MAINHAND);
    public static final Item DIAMOND_SWORD = gear("diamond_sword", 1561, EquipmentSlot.MAINHAND);
    /**
     * Netherite gear here lacks the fire resistance that the game's netherite items have.
     */
    public static final Item NETHERITE_SWORD = gear("netherite_sword", 2031, EquipmentSlot.MAINHAND);
    public static final Item LEATHER_HELMET = gear("leather_helmet", 55, EquipmentSlot.HEAD);
    public static final Item LEATHER_CHESTPLATE = gear("leather_chestplate", 80, EquipmentSlot.CHEST);
    public static final Item LEATHER_LEGGINGS = gear("leather_leggings", 75, EquipmentSlot.LEGS);
    public static final Item LEATHER_BOOTS = gear("leather_boots", 65, EquipmentSlot.FEET);
    public static final Item CHAINMAIL_HELMET = gear("chainmail_helmet", 165, EquipmentSlot.HEAD);
    public static final Item CHAINMAIL_CHESTPLATE = gear("chainmail_chestplate", 240, EquipmentSlot.CHEST);
    public static final Item CHAINMAIL_LEGGINGS = gear("chainmail_leggings", 225, EquipmentSlot.LEGS);
    public static final Item CHAINMAIL_BOOTS = gear("chainmail_boots", 195, EquipmentSlot.FEET);
    public static final Item IRON_HELMET = gear("iron_helmet", 165, EquipmentSlot.HEAD);
    public static final Item IRON_CHESTPLATE = gear("iron_chestplate", 240, EquipmentSlot.CHEST);
    public static final Item IRON_LEGGINGS = gear("iron_leggings", 225, EquipmentSlot.LEGS);
    public static final Item IRON_BOOTS = gear("iron_boots", 195, EquipmentSlot.FEET);
    public static final Item DIAMOND_HELMET = gear("diamond_helmet", 363, EquipmentSlot.HEAD);
    public static final Item DIAMOND_CHESTPLATE = gear("diamond_chestplate", 528, EquipmentSlot.CHEST);
    public static final Item DIAMOND_LEGGINGS = gear("diamond_leggings", 495, EquipmentSlot.LEGS);
    public static final Item DIAMOND_BOOTS = gear("diamond_boots", 429, EquipmentSlot.FEET);
    public static final Item NETHERITE_HELMET = gear("netherite_helmet", 407, EquipmentSlot.HEAD);
    public static final Item NETHERITE_CHESTPLATE = gear("netherite_chestplate", 592, EquipmentSlot.CHEST);
    public static final Item NETHERITE_LEGGINGS = gear("netherite_leggings", 555, EquipmentSlot.LEGS);
    public static final Item NETHERITE_BOOTS = gear("netherite_boots", 481, EquipmentSlot.FEET);
    public static final Item SKELETON_SKULL = head("skeleton_skull", Rarity.UNCOMMON);
    public static final Item WITHER_SKELETON_SKULL = head("wither_skeleton_skull", Rarity.RARE);
    public static final Item ZOMBIE_HEAD = head("zombie_head", Rarity.UNCOMMON);
    public static final Item PIGLIN_HEAD = head("piglin_head", Rarity.UNCOMMON);

    private static Item plain(String id) {
        return register(id, new Item(0, Rarity.COMMON, EquipmentSlot.MAINHAND));
    }

    private static Item gear(String id, int durability, EquipmentSlot slot) {
        return register(id, new Item(durability, Rarity.COMMON, slot));
    }

    private static Item head(String id, Rarity rarity) {
        return register(id, new Item(0, rarity, EquipmentSlot.HEAD));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(id, item);
    }
}

/*
 * Models one mob's persistent grudge against a player: its identity, owner, level, traits, carried
 * item, kill, escape and flee counters, sighting data and a capped event history. The level drives
 * the displayed tier through tier(), tierName() and tierColor(), and addLevels keeps the level
 * within the configured cap. save and load convert the whole record, including the nested
 * GrudgeEvent entries, to and from an NBT CompoundTag. The transient runtime fields are never
 * written, so they come back at their defaults after load.
 */
package com.obtera.grudges;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** One grudge a mob holds against its owner. */
public final class Grudge {

    /**
     * Looked up at tier() - 1, so the five entries line up with tiers 1 through 5. TIER_COLORS
     * must keep the same length and order.
     */
    public static final String[] TIER_NAMES =
            {"Marked", "Hardened", "Dreaded", "Warlord", "Legend"};
    public static final ChatFormatting[] TIER_COLORS = {
            ChatFormatting.GRAY, ChatFormatting.GREEN, ChatFormatting.BLUE,
            ChatFormatting.DARK_PURPLE, ChatFormatting.GOLD};

    /**
     * Each construction gets a fresh random id, which load then overwrites with the saved one.
     * othersPage in the book code tells grudges apart by this id.
     */
    public UUID id = UUID.randomUUID();
    public UUID owner;
    public String ownerName = "";
    public String mobType = "";
    public String name = "";
    public int level = 1;
    public List<String> traits = new ArrayList<>();
    /**
     * Holds ItemStack.EMPTY rather than null, so callers test isEmpty(). save writes the "stolen"
     * key only when the stack is not empty.
     */
    public ItemStack stolen = ItemStack.EMPTY;
    public int kills;
    public int escapes;
    public int flees;
    public long createdTime;
    public long lastSeenTime;
    public String lastSeenBiome = "";
    public UUID activeEntity;
    public long unloadedAt;
    /**
     * addEvent caps this at 40 entries, and index 0 is kept as the origin event.
     */
    public List<GrudgeEvent> history = new ArrayList<>();

    // transient runtime state (not persisted)
    public transient boolean hurtOwnerThisAppearance;
    public transient boolean fleeRolled;
    public transient boolean fleeing;
    public transient long fleeStart;
    public transient boolean lastStandUsed;
    public transient int lastTier;

    // The tier is level-driven: two levels = one tier.
    public int tier() {
        // Two levels make one tier, rounding up: level 1 or 2 gives tier 1, level 4 gives (4+1)/2
        // = 2, and level 9 gives 5.
        int t = (level + 1) / 2;
        // Clamped to the configured MAX_TIER and to 5, the array length, and never below 1. This
        // keeps the array lookups in tierName and tierColor in range even for level 0 or a
        // configured cap of 0.
        return Math.max(1, Math.min(GrudgeConfig.MAX_TIER.get(), Math.min(5, t)));
    }

    public String tierName() {
        return TIER_NAMES[tier() - 1];
    }

    public ChatFormatting tierColor() {
        return TIER_COLORS[tier() - 1];
    }

    // Highest level reachable under the configured tier cap.
    public static int maxLevel() {
        // With MAX_TIER at 5 this returns 10, and tier() of level 10 is (10+1)/2 = 5, which is the
        // cap.
        return GrudgeConfig.MAX_TIER.get() * 2;
    }

    public void addLevels(int n) {
        // A negative n lowers the level, and the result is clamped to 1..maxLevel. For example,
        // level 9 with n = 3 and maxLevel 10 gives 10. If maxLevel is below 1, the outer max still
        // yields 1.
        level = Math.max(1, Math.min(maxLevel(), level + n));
    }

    public void addEvent(GrudgeEvent e) {
        history.add(e);
        // When a 41st event is added, the entry at index 1 is dropped. The origin event survives,
        // and the oldest later events are the first to go.
        while (history.size() > 40) {
            history.remove(1); // keep the origin event (index 0)
        }
    }

    // One remembered moment in a grudge's history.
    public record GrudgeEvent(String type, String cause, String item,
                              String biome, boolean night, int tier) {
        public static final String MET = "met";
        public static final String KILL = "kill";
        public static final String ESCAPE = "escape";
        public static final String FLED = "fled";
        public static final String TIER_UP = "tier_up";
        public static final String PET = "pet";
        public static final String OTHER_PLAYER = "other_player";

        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putString("type", type);
            // Null strings are written as "", and load reads them back as "".
            t.putString("cause", cause == null ? "" : cause);
            t.putString("item", item == null ? "" : item);
            t.putString("biome", biome == null ? "" : biome);
            t.putBoolean("night", night);
            t.putInt("tier", tier);
            return t;
        }

        public static GrudgeEvent load(CompoundTag t) {
            // Missing keys come back as "", false or 0 from the CompoundTag getters.
            return new GrudgeEvent(t.getString("type"), t.getString("cause"),
                    t.getString("item"), t.getString("biome"),
                    t.getBoolean("night"), t.getInt("tier"));
        }
    }

    // ---- persistence ------------------------------------------------------

    public CompoundTag save(HolderLookup.Provider reg) {
        CompoundTag t = new CompoundTag();
        t.putUUID("id", id);
        // owner and activeEntity are optional. load checks hasUUID before reading either one and
        // leaves the field null otherwise.
        if (owner != null) t.putUUID("owner", owner);
        t.putString("ownerName", ownerName);
        t.putString("mobType", mobType);
        t.putString("name", name);
        t.putInt("level", level);

        ListTag traitList = new ListTag();
        for (String tr : traits) traitList.add(StringTag.valueOf(tr));
        t.put("traits", traitList);

        if (!stolen.isEmpty()) t.put("stolen", stolen.save(reg));

        t.putInt("kills", kills);
        t.putInt("escapes", escapes);
        t.putInt("flees", flees);
        t.putLong("created", createdTime);
        t.putLong("lastSeen", lastSeenTime);
        t.putString("lastBiome", lastSeenBiome);
        if (activeEntity != null) t.putUUID("active", activeEntity);
        t.putLong("unloadedAt", unloadedAt);

        ListTag hist = new ListTag();
        for (GrudgeEvent ev : history) hist.add(ev.save());
        t.put("history", hist);
        return t;
    }

    public static Grudge load(CompoundTag t, HolderLookup.Provider reg) {
        Grudge g = new Grudge();
        g.id = t.getUUID("id");
        if (t.hasUUID("owner")) g.owner = t.getUUID("owner");
        g.ownerName = t.getString("ownerName");
        g.mobType = t.getString("mobType");
        g.name = t.getString("name");
        // A tag without "level" reads as 0 and is raised to 1. The upper bound from maxLevel is
        // not applied here.
        g.level = Math.max(1, t.getInt("level"));

        // The type argument restricts the list to string tags, so a list stored with another
        // element type reads as empty.
        ListTag traitList = t.getList("traits", Tag.TAG_STRING);
        for (int i = 0; i < traitList.size(); i++) g.traits.add(traitList.getString(i));

        if (t.contains("stolen")) {
            // Needs the same kind of registry provider that save used to encode the stack.
            g.stolen = ItemStack.parseOptional(reg, t.getCompound("stolen"));
        }

        g.kills = t.getInt("kills");
        g.escapes = t.getInt("escapes");
        g.flees = t.getInt("flees");
        g.createdTime = t.getLong("created");
        g.lastSeenTime = t.getLong("lastSeen");
        g.lastSeenBiome = t.getString("lastBiome");
        if (t.hasUUID("active")) g.activeEntity = t.getUUID("active");
        g.unloadedAt = t.getLong("unloadedAt");

        ListTag hist = t.getList("history", Tag.TAG_COMPOUND);
        for (int i = 0; i < hist.size(); i++) {
            g.history.add(GrudgeEvent.load(hist.getCompound(i)));
        }
        return g;
    }
}

/*
 * Keeps every grudge in one map keyed by grudge id, held in the overworld's data storage so the
 * whole server shares a single instance. get loads that instance or creates it, forPlayer and
 * byEntity search the map, and add and remove change it and call setDirty so the next world save
 * writes it.
 */
package com.obtera.grudges;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** All grudges in the world, stored in the overworld's data storage so it survives restarts. */
public final class GrudgeData extends SavedData {

    /**
     * LinkedHashMap keeps insertion order, which sets the order save writes entries in and the
     * order byEntity scans them.
     */
    public final Map<UUID, Grudge> grudges = new LinkedHashMap<>();

    /**
     * With null for the data-fix type, stored entries are read as they are, with no data fixing.
     */
    private static final SavedData.Factory<GrudgeData> FACTORY =
            new SavedData.Factory<>(GrudgeData::new, GrudgeData::load, null);

    public static GrudgeData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "grudges");
    }

    public List<Grudge> forPlayer(UUID player) {
        List<Grudge> out = new ArrayList<>();
        for (Grudge g : grudges.values()) {
            if (player.equals(g.owner)) out.add(g);
        }
        // Highest level first, in a new list, so callers may remove grudges from the map while
        // looping over it.
        out.sort(Comparator.<Grudge>comparingInt(g -> g.level).reversed());
        return out;
    }

    public Grudge byEntity(UUID entity) {
        if (entity == null) return null;
        for (Grudge g : grudges.values()) {
            if (entity.equals(g.activeEntity)) return g;
        }
        return null;
    }

    public void add(Grudge g) {
        grudges.put(g.id, g);
        // enforce the per-player cap, dropping the oldest
        List<Grudge> mine = forPlayer(g.owner);
        int max = GrudgeConfig.MAX_GRUDGES_PER_PLAYER.get();
        // Example with a cap of 5: a sixth grudge makes the size 6, the list is sorted oldest
        // first and index 0 is removed, unless that oldest entry is g itself, which is never
        // dropped.
        if (mine.size() > max) {
            mine.sort(Comparator.comparingLong(x -> x.createdTime));
            for (int i = 0; i < mine.size() - max; i++) {
                if (mine.get(i) != g) grudges.remove(mine.get(i).id);
            }
        }
        setDirty();
    }

    public void remove(Grudge g) {
        grudges.remove(g.id);
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        ListTag list = new ListTag();
        for (Grudge g : grudges.values()) list.add(g.save(reg));
        tag.put("grudges", list);
        return tag;
    }

    public static GrudgeData load(CompoundTag tag, HolderLookup.Provider reg) {
        GrudgeData d = new GrudgeData();
        ListTag list = tag.getList("grudges", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            try {
                Grudge g = Grudge.load(list.getCompound(i), reg);
                d.grudges.put(g.id, g);
            } catch (Exception e) {
                GrudgesMod.LOGGER.warn("Skipping a broken grudge entry", e);
            }
        }
        return d;
    }
}

// Stand-in for Minecraft's ServerLevel (the real game can't be had here): the overworld, open plains and air everywhere,
// with its entities, clock, data storage, and the sounds and particles sent in it (printed).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class ServerLevel extends Level {
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(
            ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains")), new Biome());

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final RandomSource random = RandomSource.create();
    private final List<Entity> entities = new ArrayList<>();
    /** Entities unloaded with their chunk: they come back with the world after a restart. */
    public final List<Entity> unloaded = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage, long gameTime, long dayTime) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return this;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && e.getBoundingBox().intersects(box)) out.add(type.cast(e));
        return out;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** Day from sunrise (0) to dusk (13000) of each 24000-tick day. */
    public boolean isDay() {
        return dayTime % 24000 < 13000;
    }

    /**
     * Every position is plains and air, while the game reads the biome and block from the loaded
     * chunk.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    public BlockState getBlockState(BlockPos pos) {
        return BlockState.AIR;
    }

    /**
     * A fixed difficulty everywhere, while the game derives it from the world difficulty, the day
     * time and how long the chunk has been inhabited.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2f);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public HolderLookup.Provider registryAccess() {
        return RegistryAccess.SERVER;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Posts EntityJoinLevelEvent; a cancelled join leaves the entity out. */
    public boolean addFreshEntity(Entity e) {
        // There is no check for an entity or UUID already present, unlike the game, which refuses
        // a duplicate UUID; adding the same entity twice lists it twice.
        e.setLevel(this);
        String type = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).getPath();
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this)).isCanceled()) {
            server.print("[join cancelled] " + type);
            return false;
        }
        entities.add(e);
        unloaded.remove(e);
        if (e instanceof Mob && e.number == 0) e.number = server.nextMobNumber();
        String what = e instanceof ItemEntity ie ? "[drop] " + ie.getItem()
                : e instanceof ExperienceOrb orb ? "[xp] " + orb.getValue()
                : e instanceof LightningBolt bolt ? "[lightning]" + (bolt.isVisualOnly() ? " visual only" : "")
                : "[join] " + type;
        if (!(e instanceof Player)) server.print(what + (e.number > 0 ? " #" + e.number : "") + " at " + e.position());
        return true;
    }

    /** Called by Entity.remove: the entity leaves and EntityLeaveLevelEvent is posted. */
    public void removeEntity(Entity e) {
        entities.remove(e);
        Entity.RemovalReason why = e.getRemovalReason();
        if (why == Entity.RemovalReason.UNLOADED_TO_CHUNK || why == Entity.RemovalReason.UNLOADED_WITH_PLAYER) unloaded.add(e);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        // Returns the requested count; the game returns how many players the particles were sent
        // to.
        server.print(String.format("[particles] %s x%d at %.1f %.1f %.1f", type.id(), count, x, y, z));
        return count;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        server.print(String.format("[sound] %s at %.1f %.1f %.1f", sound.id(), x, y, z));
    }

    public void tick() {
        gameTime++;
        // Day time always advances with game time here; the game holds it still when
        // doDaylightCycle is off.
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
    }
}

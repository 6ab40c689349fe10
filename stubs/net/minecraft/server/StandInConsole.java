// The stand-in server console (no real Minecraft server can be had here): boots the @Mod class named on the command line
// the way NeoForge does, starts a stand-in server, logs in Steve and plays the host from lines read on standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class StandInConsole {
    /** The loaded mods' containers, by class name. */
    public static final Map<String, ModContainer> MODS = new HashMap<>();

    public MinecraftServer server = new MinecraftServer(null);
    public ServerPlayer player;

    public static void main(String[] args) throws Exception {
        loadMod(args[0]);
        StandInConsole console = new StandInConsole();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            if (line.trim().equals("quit")) break;
            try {
                console.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("? " + e.getMessage());
            }
        }
        console.server.stop();
    }

    /** Constructs the mod class with a mod bus and its container and reads its configs, as the loader does; once per class and JVM. */
    public static void loadMod(String className) throws ReflectiveOperationException {
        if (MODS.containsKey(className)) return;
        Class<?> type = Class.forName(className);
        Mod mod = type.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(className + " has no @Mod");
        ModContainer container = new ModContainer(mod.value());
        // The constructor must take exactly an IEventBus and a ModContainer, while NeoForge also
        // accepts other combinations of those and the Dist; the new bus is dropped after
        // construction, so no lifecycle event is ever posted on it, unlike NeoForge, which posts
        // setup events on each mod's bus.
        type.getConstructor(IEventBus.class, ModContainer.class).newInstance(BusBuilder.builder().build(), container);
        container.loadConfigs();
        MODS.put(className, container);
    }

    /** Starts the server and logs in Steve, an operator, at 0 64 0. */
    public StandInConsole() {
        server.start();
        player = server.login("Steve", 4);
    }

    public void run(String line) {
        String[] a = line.split(" ");
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "player" -> {
                ServerPlayer p = server.getPlayerList().getPlayerByName(a[1]);
                player = p != null ? p : server.login(a[1], a.length > 2 && a[2].equals("op") ? 4 : 0);
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[1]));
                if (item == null || item == Items.AIR) throw new IllegalArgumentException("Unknown item " + a[1]);
                player.getInventory().add(new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
            }
            case "spawn" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(a[1]));
                if (type == null || !(type.create(level) instanceof Mob mob)) throw new IllegalArgumentException("Unknown mob " + a[1]);
                if (a.length > 4) mob.moveTo(num(a[2]), num(a[3]), num(a[4]));
                else mob.moveTo(player.getX() + 4, player.getY(), player.getZ());
                // finalizeSpawn runs first and FinalizeSpawnEvent after it, with the event's
                // cancellation never read, so the mob always joins; NeoForge posts that event
                // before finalizeSpawn and skips the call when the event is cancelled.
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.NATURAL, null);
                NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, mob.getX(), mob.getY(), mob.getZ(), MobSpawnType.NATURAL));
                level.addFreshEntity(mob);
            }
            case "tame" -> ((TamableAnimal) find(a[1])).setOwnerUUID(player.getUUID());
            case "hit" -> {
                Entity attacker = a[1].equals("-") ? null : find(a[1]);
                LivingEntity victim = (LivingEntity) find(a[2]);
                float amount = a.length > 3 ? Float.parseFloat(a[3])
                        : attacker instanceof LivingEntity l ? (float) l.getAttributeValue(Attributes.ATTACK_DAMAGE) : 1f;
                String type = a.length > 4 ? a[4].replace("out_of_world", "fell_out_of_world")
                        : attacker instanceof Player ? "player_attack" : attacker != null ? "mob_attack" : "generic";
                boolean hurt = victim.hurt(new DamageSource(DamageTypes.key(type), attacker), amount);
                server.print(String.format("[hit] %s %s %.1f %s -> %.1f/%.1f", name(victim), hurt ? "took" : "ignored",
                        amount, type, victim.getHealth(), victim.getMaxHealth()));
            }
            case "move" -> find(a[1]).moveTo(num(a[2]), num(a[3]), num(a[4]));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) server.tick();
            }
            case "remove" -> find(a[1]).remove(a[2].equals("unloaded") ? Entity.RemovalReason.UNLOADED_TO_CHUNK : Entity.RemovalReason.DISCARDED);
            case "use" -> {
                ItemStack book = null;
                // Any written book in the inventory counts, and the last one found wins, whereas
                // the game fires RightClickItem only for the stack in a hand; the event's
                // cancellation is not read, so the pages print either way.
                for (ItemStack s : player.getInventory().items) if (s.is(Items.WRITTEN_BOOK)) book = s;
                if (book == null) throw new IllegalArgumentException("No written book in hand");
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, book));
                printBook(book);
            }
            case "inv" -> {
                for (ItemStack s : player.getInventory().items) {
                    server.print("[inv] " + s);
                    printBook(s);
                }
            }
            case "list" -> {
                for (Entity e : level.getAllEntities()) if (e instanceof LivingEntity l) server.print("[list] " + describe(l));
            }
            case "restart" -> {
                server.stop();
                server = new MinecraftServer(server);
                server.start();
                player = server.getPlayerList().getPlayerByName(player.getName().getString());
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown line: " + line);
                server.runCommand(player.createCommandSourceStack(), line);
            }
        }
    }

    /** "#n" is a mob's number, anything else a player's name. */
    public Entity find(String who) {
        for (Entity e : server.overworld().getAllEntities()) {
            if (who.startsWith("#") ? e.number == Integer.parseInt(who.substring(1)) : e instanceof Player && name(e).equals(who)) return e;
        }
        throw new IllegalArgumentException("No one called " + who);
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static String name(Entity e) {
        return e instanceof Player ? e.getName().getString() : "#" + e.number;
    }

    private String describe(LivingEntity l) {
        StringBuilder sb = new StringBuilder(name(l)).append(' ')
                .append(BuiltInRegistries.ENTITY_TYPE.getKey(l.getType()).getPath());
        if (l.getCustomName() != null) {
            sb.append(" \"").append(l.getCustomName().getFormattedString()).append('"').append(l.isCustomNameVisible() ? "" : " (hidden)");
        }
        sb.append(String.format(" %.1f/%.1f at %s", l.getHealth(), l.getMaxHealth(), l.position()));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!l.getItemBySlot(slot).isEmpty()) sb.append(' ').append(slot.name().toLowerCase()).append('=').append(l.getItemBySlot(slot));
        }
        l.getActiveEffects().forEach(e -> sb.append(" effect=").append(e));
        if (l.isOnFire()) sb.append(" burning");
        return sb.toString();
    }

    private void printBook(ItemStack book) {
        WrittenBookContent content = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content == null) return;
        for (int i = 0; i < content.pages().size(); i++) {
            Component page = content.pages().get(i).raw();
            server.print("[page " + (i + 1) + "] " + page.getString().replace("\n", " / "));
        }
    }
}

/*
 * Covers how grudges end or wait: a player defeating a legend and its rewards, the legend book,
 * other deaths, despawns and unloads, restarts and moving between dimensions. A lowest-priority
 * ServerStartedEvent listener fills STAMPS_AT_START, so a test can see each grudge's unloadedAt as
 * it stood once the server had started. pages flattens a written book into its plain page strings.
 */
package com.obtera.grudges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

/** How grudges end or wait. */
class EndingsTest extends ConsoleTest {
    /**
     * Static and filled at every server start in this JVM, so a test clears it just before the
     * restart it checks.
     */
    private static final List<Long> STAMPS_AT_START = new ArrayList<>();

    static {
        // LOWEST priority runs this after the other ServerStartedEvent listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ServerStartedEvent.class, e -> GrudgeData.get(e.getServer())
                .grudges.values().forEach(g -> STAMPS_AT_START.add(g.unloadedAt)));
    }

    private List<String> pages(ItemStack book) {
        return book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream().map(p -> p.raw().getString()).toList();
    }

    @Test
    void aPlayerDefeatsALegendForItsRewards() {
        run("give diamond_sword", "spawn zombie", "hit #1 Steve 30", "/grudges setlevel 9", "tick 10");
        Grudge g = only();
        // Steve kills the level-9 zombie and moves to x=4, where the experience is later logged.
        run("hit Steve #1 999", "move Steve 4 64 0", "tick 20", "inv");
        assertTrue(data().grudges.isEmpty());
        List<ItemStack> inv = console.player.getInventory().items;
        // The stolen sword comes back with Unbreaking I.
        assertEquals(1, inv.get(0).getEnchantments().getLevel(
                GrudgeMobs.enchantHolder(console.server.overworld(), Enchantments.UNBREAKING)));
        assertEquals("Trophy of " + g.name + " {Legend Zombie} {Killed Steve 1 time}", inv.get(1).toString());
        assertEquals(1, lines("[page 1] " + g.name).size());
        // Defeating the legend gives 250 experience.
        assertEquals(List.of("[xp] 250 at 4.0 64.0 0.0"), lines("[xp]"));
        assertEquals(1, lines("[chat -> Steve]").stream().filter(l -> l.matches(".*(fallen|settled|rests|has ended|is dead).*")).count());

        // finished by lava after a player's hit still counts; Unbreaking III comes back with Mending
        GrudgeConfig.ENABLED_TRAITS.set(List.of()); // no fireproof trait to shrug the lava off
        // At level 7 the stolen sword gets Unbreaking III; Steve's 1-damage hit followed by a lava
        // kill still counts as his defeat, and the drop shows Unbreaking 3 plus Mending 1.
        run("give diamond_sword", "spawn zombie", "hit #2 Steve 30", "/grudges setlevel 7", "tick 10");
        only().stolen.enchant(GrudgeMobs.enchantHolder(console.server.overworld(), Enchantments.UNBREAKING), 3);
        run("hit Steve #2 1", "hit - #2 999 lava");
        assertTrue(data().grudges.isEmpty());
        assertTrue(lines("[drop]").stream().anyMatch(l -> l.contains("[Unbreaking 3] [Mending 1]")));
    }

    @Test
    void theLegendBookTellsTheHistoryInShortPages() {
        // A hand-built grudge with a 303-character name, two fall kills, a pet and another
        // player's death.
        Grudge g = new Grudge();
        g.name = "Vor" + "a".repeat(300);
        g.ownerName = "Steve";
        g.mobType = "minecraft:zombie";
        g.level = 9;
        g.kills = 2;
        for (String[] ev : new String[][] {{"met", ""}, {"kill", "fall"}, {"kill", "fall"}, {"pet", "Wolf"}, {"other_player", "Alex"}}) {
            // Only kill events get a cause.
            g.addEvent(new Grudge.GrudgeEvent(ev[0], ev[0].equals("kill") ? ev[1] : "", ev[1], "Plains", true, 5));
        }
        ItemStack book = GrudgeBooks.legendBook(g, data(), RandomSource.create(1));
        WrittenBookContent content = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        // The title is cut to the 32 characters a written book title allows.
        assertEquals(32, content.title().raw().length());
        assertTrue(!GrudgeBooks.isJournal(book));
        String text = String.join(" ", pages(book));
        assertTrue(text.matches("(?s).*(The same cliff|Again the cliff).*"));
        assertTrue(text.contains("Wolf") && text.contains("Alex") && text.contains("2 times"));
        // Every page stays within 230 characters, except one holding the over-long name.
        for (String page : pages(book)) assertTrue(page.length() <= 230 || page.contains(g.name), page);
    }

    @Test
    void anyOtherDeathKeepsTheGrudgeAndFreesIt() {
        // A lava death with no player's hit frees the grudge and records 20 as its last seen time.
        run("spawn zombie", "hit #1 Steve 30", "tick 20", "hit - #1 999 lava");
        Grudge g = only();
        assertNull(g.activeEntity);
        assertEquals(20, g.lastSeenTime);
    }

    @Test
    void despawnAfterHurtingTheOwnerIsAnEscapeAndUnloadWaitsADay() {
        // The zombie hurts Steve after its kill and then despawns, which counts as an escape and
        // raises the level to 2.
        run("spawn zombie", "hit #1 Steve 30", "hit #1 Steve 2", "remove #1 discarded");
        Grudge g = only();
        assertEquals(1, g.escapes);
        assertEquals(2, g.level);
        assertEquals("escape", g.history.get(g.history.size() - 1).type());
        // A despawn straight after a kill, with no later hit, adds no escape.
        run("spawn zombie", "hit #2 Steve 30", "remove #2 discarded");
        assertEquals(1, data().grudges.values().stream().mapToInt(x -> x.escapes).sum());

        // Unloaded one tick in, the grudge stays bound and is stamped 1.
        run("/grudges clear", "tick", "spawn zombie", "hit #3 Steve 30", "remove #3 unloaded");
        g = only();
        assertNotNull(g.activeEntity);
        assertEquals(1, g.unloadedAt);
        // 24000 ticks is one in-game day; the binding holds through it and is released 10 ticks
        // later.
        run("tick 24000");
        assertNotNull(g.activeEntity);
        run("tick 10");
        assertNull(g.activeEntity);
        // back after the day, the stale copy is refused
        run("restart");
        assertEquals(1, lines("[join cancelled]").size());
    }

    @Test
    void grudgesSurviveARestartAndTheirBodiesRejoin() {
        GrudgeConfig.ENABLED_TRAITS.set(List.of("ironhide"));
        run("tick", "give diamond_sword", "spawn zombie", "hit #1 Steve 30", "/grudges setlevel 5", "tick 10");
        Grudge before = only();
        CompoundTag saved = before.save(RegistryAccess.SERVER);
        STAMPS_AT_START.clear();
        run("restart");
        Grudge after = only();
        assertNotEquals(before, after);
        // The restarted grudge is a different object but saves to the same tag.
        assertEquals(saved, after.save(RegistryAccess.SERVER));
        assertEquals(List.of("ironhide"), after.traits);
        assertEquals("Diamond Sword", after.stolen.getHoverName().getString());
        // the body rejoined before the server started: not stamped as unloaded, still bound a day later
        assertEquals(List.of(0L), STAMPS_AT_START);
        // 24010 ticks later the body is still bound, since it was never stamped as unloaded.
        run("tick 24010");
        assertEquals(0, after.unloadedAt);
        assertNotNull(GrudgeEvents.grudgeOf(mob(1)));
        // through a portal: the body leaves for another dimension and arrives there still bound
        Mob body = mob(1);
        // Removing the body for a dimension change and adding it to another level keeps it bound
        // to the grudge.
        body.remove(Entity.RemovalReason.CHANGED_DIMENSION);
        ServerLevel nether = new ServerLevel(console.server, console.server.overworld().getDataStorage(), 0, 0);
        assertTrue(nether.addFreshEntity(body));
        assertNotNull(GrudgeEvents.grudgeOf(body));

        // GrudgeData.load skips the empty compound in the list and keeps only the saved grudge.
        ListTag list = new ListTag();
        list.add(new CompoundTag());
        list.add(saved);
        CompoundTag tag = new CompoundTag();
        tag.put("grudges", list);
        assertEquals(List.of(after.id), new ArrayList<UUID>(GrudgeData.load(tag, RegistryAccess.SERVER).grudges.keySet()));
    }
}

/*
 * Covers the /grudges commands and the messages file: the list, the journal book, permission-gated
 * subcommands, summon, setlevel, clear, and how grudges-messages.json is written, overridden,
 * reloaded and used as a fallback. Tests script the console, then compare the chat, feedback and
 * failure log lines or read GrudgeData and the JSON file directly. twoGrudges gives a shared
 * start: a zombie grudge holding the sword and a skeleton grudge, in that order.
 */
package com.obtera.grudges;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class CommandsTest extends ConsoleTest {
    /**
     * Each test that edits the messages file deletes it in finally, so a later server start writes
     * a fresh one.
     */
    static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("grudges-messages.json");

    /**
     * Zombie #1 and then skeleton #2 each kill Steve; callers take index 0 as the zombie and 1 as
     * the skeleton, so the grudges map must iterate in creation order.
     */
    List<Grudge> twoGrudges() {
        run("give diamond_sword", "spawn zombie", "hit #1 Steve 30", "tick", "spawn skeleton", "hit #2 Steve 30");
        return new ArrayList<>(data().grudges.values());
    }

    /**
     * Parses the file as a map from pool name to its message lines.
     */
    Map<String, List<String>> pools() throws Exception {
        return new Gson().fromJson(Files.readString(FILE), new TypeToken<Map<String, List<String>>>() {}.getType());
    }

    /**
     * Takes the newest log line with the prefix; it throws if there is none.
     */
    String last(String prefix) {
        List<String> l = lines(prefix);
        return l.get(l.size() - 1);
    }

    @Test
    void listShowsNoneThenGrudgesHighestFirst() {
        // With no grudges the list answers with one chat line.
        run("/grudges");
        assertEquals(List.of("[chat -> Steve] No one holds a grudge against you. Yet."), lines("[chat -> Steve]"));
        List<Grudge> g = twoGrudges();
        // setlevel changes the newest grudge, the skeleton, so at level 5 (Dreaded) it is listed
        // first although it was made second.
        run("/grudges setlevel 5", "/grudges");
        List<String> chat = lines("[chat -> Steve]");
        assertEquals(List.of("[chat -> Steve] Grudges against you:",
                "[chat -> Steve]  • " + g.get(1).name + "  Dreaded Skeleton · killed you 1x · holding nothing · last seen in Plains",
                "[chat -> Steve]  • " + g.get(0).name + "  Marked Zombie · killed you 1x · holding Diamond Sword · last seen in Plains"),
                chat.subList(chat.size() - 3, chat.size()));
    }

    @Test
    void journalListsGrudgesAndRefreshesOnUse() {
        run("give diamond_sword", "spawn zombie", "hit #1 Steve 30", "/grudges journal");
        Grudge g = only();
        ItemStack book = console.player.getInventory().items.get(0);
        WrittenBookContent c = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        assertTrue(GrudgeBooks.isJournal(book));
        assertEquals("Grudge Journal", c.title().raw());
        assertEquals("Steve", c.author());
        // One summary page plus one page for the single grudge.
        assertEquals(2, c.pages().size());
        assertTrue(c.pages().get(0).raw().getString().contains("1 creature holds a grudge"));
        assertEquals(g.name + "\n\nMarked Zombie\nKilled you: 1 time\nHolding: Diamond Sword\nLast seen: Plains\n",
                c.pages().get(1).raw().getString());

        // Using the journal rebuilds it, so the grudge page now shows the new Dreaded tier.
        run("/grudges setlevel 5", "use");
        assertTrue(last("[page 2]").contains("Dreaded Zombie"));
        run("/grudges clear", "use");
        // After clear, only the summary page is left.
        assertEquals(1, book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().size());
        assertTrue(last("[page 1]").contains("No one holds a grudge against you."));

        // A legend book is not a journal, so using it does not retitle it.
        ItemStack legend = GrudgeBooks.legendBook(g, data(), RandomSource.create());
        assertFalse(GrudgeBooks.isJournal(legend));
        console.player.getInventory().add(legend);
        run("use");
        assertNotEquals("Grudge Journal", legend.get(DataComponents.WRITTEN_BOOK_CONTENT).title().raw());
    }

    @Test
    void opSubcommandsNeedPermissionTwo() {
        // Alex, below permission level 2, tries four op subcommands; each fails at its second
        // token because nodes the source may not use are never matched.
        run("player Alex", "spawn zombie", "hit #1 Alex 30", "remove #1 discarded",
                "/grudges reload", "/grudges summon", "/grudges setlevel 5", "/grudges clear", "/grudges");
        assertEquals(4, lines("[failure -> Alex] Incorrect argument for command").size());
        assertTrue(lines("[feedback -> Alex]").isEmpty());
        // None of them took effect: the level stays 1 and the grudge stays free, while plain
        // /grudges still answers Alex.
        assertEquals(1, only().level);
        assertNull(only().activeEntity);
        assertEquals("[chat -> Alex] Grudges against you:", lines("[chat -> Alex]").get(1));
    }

    @Test
    void summonBringsHighestIdleGrudgeAheadFacingThePlayer() {
        String none = "[failure -> Steve] No grudge available to summon (none yet, or it's already out there).";
        // Summon fails with no grudge, and again while both bodies are alive, since only an idle
        // grudge can be summoned.
        run("/grudges summon");
        List<Grudge> g = twoGrudges();
        run("/grudges setlevel 5", "/grudges summon");
        assertEquals(List.of(none, none), lines("[failure -> Steve]"));

        // With #1 gone, the zombie grudge is the only idle one and comes back as #3, even though
        // the skeleton's level is higher.
        run("remove #1 discarded", "/grudges summon");
        assertSame(g.get(0), GrudgeEvents.grudgeOf(mob(3)));

        run("remove #2 discarded", "remove #3 discarded");
        // Steve at yaw 90 faces −x, so the body appears ahead at the block centre x=−5.5, turned
        // 180° to yaw 270 to face him.
        console.player.moveTo(0, 64, 0, 90, 0);
        run("/grudges summon");
        assertSame(g.get(1), GrudgeEvents.grudgeOf(mob(4)));
        assertEquals("-5.5 64.0 0.5 270.0", mob(4).position() + " " + mob(4).getYRot());
        // The title with the grudge name is sent on the next tick, not during the command.
        String title = "[packet -> Steve] ClientboundSetTitleTextPacket[text=" + g.get(1).name + "]";
        assertFalse(log().contains(title));
        run("tick");
        assertTrue(log().contains(title));
    }

    @Test
    void setlevelSetsTheNewestCappedAndSaved() {
        run("/grudges setlevel 5");
        assertEquals(List.of("[failure -> Steve] You have no grudges yet. Let a mob kill you first."), lines("[failure"));
        List<Grudge> g = twoGrudges();
        run("/grudges setlevel 11");
        // The argument itself is bounded at 10, before any grudge is looked at.
        assertEquals("[failure -> Steve] Integer must not be more than 10, found 11", last("[failure"));
        run("/grudges setlevel 4");
        // Only the newest grudge, the skeleton, changes.
        assertEquals(List.of(1, 4), List.of(g.get(0).level, g.get(1).level));

        // With MAX_TIER 3 after a restart, the requested 10 is capped at level 6 (Dreaded).
        GrudgeConfig.MAX_TIER.set(3);
        run("restart", "/grudges setlevel 10");
        assertEquals("[feedback -> Steve] " + g.get(1).name + " is now level 6 (Dreaded).", last("[feedback"));
        // A second restart reloads saved data, showing that the capped level was stored.
        run("restart");
        assertEquals(6, data().grudges.get(g.get(1).id).level);
    }

    @Test
    void clearDropsAllTheCallersGrudgesAndTracking() throws Exception {
        twoGrudges();
        // Zombie #3 makes a grudge owned by Alex, which Steve's clear must leave alone.
        run("player Alex", "spawn zombie", "hit #3 Alex 30", "player Steve", "/grudges clear");
        assertEquals("[feedback -> Steve] All your grudges are gone.", last("[feedback"));
        Grudge alex = only();
        assertEquals("Alex", alex.ownerName);
        // Reads the private ACTIVE map by reflection to check that clear also dropped the tracking
        // of Steve's grudges, leaving only Alex's id.
        Field f = GrudgeEvents.class.getDeclaredField("ACTIVE");
        f.setAccessible(true);
        assertEquals(Set.of(alex.id), ((Map<?, ?>) f.get(null)).keySet());
    }

    @Test
    void messagesFileIsWrittenAtStartAndABrokenOneIsKept() throws Exception {
        try {
            // With the file gone, the restart writes the built-in pools, and every listed pool
            // must be non-empty.
            Files.delete(FILE);
            run("restart");
            Map<String, List<String>> pools = pools();
            for (String k : List.of("new_grudge", "spawn_low", "spawn_mid", "spawn_high", "spawn_legend", "kill",
                    "kill_fall", "kill_lava", "kill_drown", "kill_void", "kill_cactus", "kill_repeat", "escape",
                    "flee", "tier_up", "pet", "defeated")) {
                assertFalse(pools.get(k).isEmpty(), k);
            }
            // A valid file with one pool replaces that pool at the next start.
            Files.writeString(FILE, "{\"new_grudge\": [\"Mine.\"]}");
            run("restart");
            RandomSource r = RandomSource.create();
            assertEquals("Mine.", Messages.pick("new_grudge", r, Map.of()));
            // On reload a broken file makes picks fall back to the built-in lines, and the file is
            // left exactly as written.
            Files.writeString(FILE, "{\"new_grudge\": [\"Mine.\"");
            run("/grudges reload");
            assertEquals("[feedback -> Steve] Grudges messages reloaded.", last("[feedback"));
            assertTrue(pools.get("new_grudge").contains(Messages.pick("new_grudge", r, Map.of())));
            assertEquals("{\"new_grudge\": [\"Mine.\"", Files.readString(FILE));
        } finally {
            Files.deleteIfExists(FILE);
        }
    }

    @Test
    void filePoolsReplaceFallBackVaryAndFillTokens() throws Exception {
        // Captures the built-in pools from the file written when the server started.
        Map<String, List<String>> builtIn = pools();
        try {
            // Brace tokens are filled from the grudge and its owner; the empty kill pool and the
            // two-line flee pool test fallback and variety.
            Files.writeString(FILE, "{\"new_grudge\": [\"{name}|{short}|{player}|{item}|{tier}|{kills}\"],"
                    + " \"kill\": [], \"flee\": [\"A\", \"B\"]}");
            run("/grudges reload", "give diamond_sword", "spawn zombie", "hit #1 Steve 30");
            Grudge g = only();
            // The tokens fill as full name, short name, player, stolen item, tier name and kill
            // count.
            assertEquals("[chat -> Steve] " + g.name + "|" + GrudgeNames.shortName(g.name) + "|Steve|Diamond Sword|Marked|1",
                    lines("[chat -> Steve]").get(0));

            RandomSource r = RandomSource.create(7);
            // An empty pool and a pool missing from the file both fall back to the built-in lines.
            assertTrue(builtIn.get("kill").contains(Messages.pick("kill", r, Map.of())));
            assertTrue(builtIn.get("spawn_low").contains(Messages.pick("spawn_low", r, Map.of())));
            // Reloading a valid file writes the missing spawn_low pool into it with its built-in
            // lines.
            assertEquals(builtIn.get("spawn_low"), pools().get("spawn_low"));
            String prev = Messages.pick("flee", r, Map.of());
            // With two lines, twenty picks in a row never repeat the one before, so a pick avoids
            // the last line shown.
            for (int i = 0; i < 20; i++) {
                String next = Messages.pick("flee", r, Map.of());
                assertNotEquals(prev, next);
                prev = next;
            }
        } finally {
            Files.deleteIfExists(FILE);
        }
    }
}

/*
 * Checks how a mob's kill of a player creates a grudge and how later deaths feed it: what the mob
 * steals, which mobs never hold grudges, level-ups with cause-specific chat, kills of other
 * players and pets, assisted kills, and the cap on grudges. chatMatching counts Steve's chat lines
 * matching any alternative of a regex, so a test can accept any line from a message pool.
 */
package com.obtera.grudges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Deaths that make and feed grudges. */
class DeathsTest extends ConsoleTest {
    /**
     * Wrapping the regex in .*( ).* lets an alternative match anywhere in the line.
     */
    private long chatMatching(String regex) {
        return lines("[chat -> Steve]").stream().filter(l -> l.matches(".*(" + regex + ").*")).count();
    }

    @Test
    void newGrudgeTakesTheBestDropAndTagsTheMob() {
        // With a journal, bread and a sword held, the sword is taken as the best drop and two
        // other drops are logged.
        run("/grudges journal", "give bread", "give diamond_sword", "spawn zombie", "hit #1 Steve 30");
        Grudge g = only();
        assertEquals(1, g.level);
        assertEquals(1, g.kills);
        assertEquals(List.of("met", "kill"), g.history.stream().map(Grudge.GrudgeEvent::type).toList());
        assertTrue(g.name.contains(" "));
        // The mob's persistent data holds the grudge id under GrudgeMobs.TAG.
        assertEquals(g.id, mob(1).getPersistentData().getUUID(GrudgeMobs.TAG));
        assertEquals(25f, mob(1).getMaxHealth());
        assertTrue(g.stolen.is(Items.DIAMOND_SWORD));
        assertEquals(2, lines("[drop]").size());
        assertEquals(1, chatMatching("Diamond Sword|" + g.name));

        // a journal alone is never taken; a skeleton keeps its bow and wears the steal in its off-hand
        run("/grudges journal", "spawn zombie", "hit #2 Steve 30", "give diamond_sword", "spawn skeleton", "hit #3 Steve 30");
        // Zombie #2 killed a player holding only the journal, so its grudge stole nothing.
        assertTrue(data().byEntity(mob(2).getUUID()).stolen.isEmpty());
        assertTrue(mob(3).getMainHandItem().is(Items.BOW));
        assertTrue(mob(3).getItemBySlot(EquipmentSlot.OFFHAND).is(Items.DIAMOND_SWORD));
    }

    @Test
    void excludedAndPeacefulMobsMakeNoGrudge() {
        // The creeper and the wolf make no grudge and get no name.
        run("spawn creeper", "hit #1 Steve 30", "spawn wolf", "hit #2 Steve 30");
        assertTrue(data().grudges.isEmpty());
        assertTrue(mob(1).getCustomName() == null && mob(2).getCustomName() == null);
    }

    @Test
    void repeatKillsLevelUpWithCauseLines() {
        // After Steve hits the zombie for 5, a second kill, by fall, brings 2 kills and level 3.
        run("spawn zombie", "hit #1 Steve 30", "hit Steve #1 5", "hit #1 Steve 30 fall");
        Grudge g = only();
        assertEquals(2, g.kills);
        assertEquals(3, g.level);
        assertEquals("Hardened", g.tierName());
        assertEquals("fall", g.history.get(g.history.size() - 2).cause());
        assertEquals(1, chatMatching("is now Hardened|has become Hardened|something worse: Hardened"));
        assertEquals(1, chatMatching("fall|push|edge"));
        // the wounded fraction (20 of 25) is kept under the new maximum
        assertEquals(32f, mob(1).getMaxHealth(), 0.01);
        // 20/25 is 0.8, and 0.8 × 32 gives the 25.6 expected.
        assertEquals(25.6f, mob(1).getHealth(), 0.01);

        // A second fall kill gives the repeat-cause line once; two later kills with no cause add
        // none.
        run("hit #1 Steve 30 fall");
        assertEquals(1, chatMatching("Twice|seen this before"));
        run("hit #1 Steve 30", "hit #1 Steve 30");
        assertEquals(1, chatMatching("Twice|seen this before"));
    }

    @Test
    void killsOfOtherPlayersAndPetsFeedTheGrudge() {
        // Alex's death raises the level by one and is recorded as other_player, with Alex's name
        // in the item field.
        run("spawn zombie", "hit #1 Steve 30", "player Alex", "hit #1 Alex 30");
        Grudge g = only();
        assertEquals(2, g.level);
        Grudge.GrudgeEvent last = g.history.get(g.history.size() - 1);
        assertEquals("other_player", last.type());
        assertEquals("Alex", last.item());

        // Wolf #2 is tamed while Alex is the current player and its death leaves the level at 2;
        // wolf #3, tamed after switching to Steve, raises it to 3.
        run("spawn wolf", "tame #2", "player Steve", "hit #1 #2 30");
        assertEquals(2, g.level);
        run("spawn wolf", "tame #3", "hit #1 #3 30");
        assertEquals(3, g.level);
        assertEquals("pet", g.history.get(g.history.size() - 1).type());
        assertEquals(1, chatMatching("taken something else|your companion"));
    }

    @Test
    void aFallRightAfterAHitIsAnAssistedKill() {
        // A fall with no attacker ('-') straight after the zombie's hit is credited to it as a
        // fall kill.
        run("spawn zombie", "hit #1 Steve 2", "hit - Steve 30 fall");
        assertEquals("fall", only().history.get(1).cause());

        // After 101 ticks the hit is too old, so the fall makes no grudge.
        run("/grudges clear", "spawn zombie", "hit #2 Steve 2", "tick 101", "hit - Steve 30 fall");
        assertTrue(data().grudges.isEmpty());
        // With assisted kills off, even an immediate lava death makes none.
        GrudgeConfig.ASSISTED_KILLS_COUNT.set(false);
        run("hit #2 Steve 2", "hit - Steve 30 lava");
        assertTrue(data().grudges.isEmpty());
    }

    @Test
    void aSixthGrudgeDropsTheOldest() {
        // Six zombies each kill Steve; only five grudges stay, and the one dropped is zombie #1's.
        for (int i = 1; i <= 6; i++) run("spawn zombie", "hit #" + i + " Steve 30", "tick");
        assertEquals(5, data().grudges.size());
        assertFalse(data().grudges.values().stream().anyMatch(g -> mob(1).getUUID().equals(g.activeEntity)));
    }
}

/*
 * Checks how a grudge returns once its first body is gone: which later spawn it takes over,
 * entrance effects that grow with its level, the traits and name plate it carries, and how a
 * legend flees. Each test scripts the console from ConsoleTest, where #n names the n-th spawned
 * mob, and then reads the printed log lines and the Grudge record. The per-test setup makes every
 * eligible spawn a takeover with no grace period or cooldown, so each test only tightens the gate
 * it checks. grudgeBackAt builds the shared start: a grudge at a chosen level living in mob #2.
 */
package com.obtera.grudges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Grudges that come back and fight. */
class ComebackTest extends ConsoleTest {
    @BeforeEach
    void everySpawnCanBeTakenOver() {
        // Chance 1.0 and zero grace and cooldown remove the roll and the waits that would
        // otherwise stop the second spawn in grudgeBackAt from becoming the grudge.
        GrudgeConfig.SPAWN_CHANCE.set(1.0);
        GrudgeConfig.MAX_SPAWN_CHANCE.set(1.0);
        GrudgeConfig.JOIN_GRACE_SECONDS.set(0);
        GrudgeConfig.RESPAWN_COOLDOWN_MINUTES.set(0);
    }

    /** Zombie #1 kills Steve holding a sword, reaches the level, leaves, and the next spawn (#2) becomes it. */
    private Mob grudgeBackAt(int level, String mob, String... traits) {
        // Only a trait list passed in replaces ENABLED_TRAITS; with none, the default list reset
        // before each test stays in force.
        if (traits.length > 0) GrudgeConfig.ENABLED_TRAITS.set(List.of(traits));
        // Thirty damage is more than a player's 20 health, so zombie #1 kills Steve and the grudge
        // forms; discarding #1 frees it so the next spawn of the same type can become its body
        // after one tick.
        run("give diamond_sword", "spawn " + mob, "hit #1 Steve 30", "/grudges setlevel " + level, "remove #1 discarded",
                "spawn " + mob, "tick");
        return mob(2);
    }

    /**
     * Counts the log lines with a prefix, so a test can check how often an effect was emitted.
     */
    private long printed(String prefix) {
        return lines(prefix).size();
    }

    @Test
    void aNaturalSpawnNearTheOwnerBecomesTheGrudgeOnlyWhenAllowed() {
        // Unlike the shared setup, a 10 s grace and a 1 min cooldown are set so that each gate can
        // be shown.
        GrudgeConfig.JOIN_GRACE_SECONDS.set(10);
        GrudgeConfig.RESPAWN_COOLDOWN_MINUTES.set(1);
        // At 20 ticks a second, 200 ticks pass the grace period, but #1 is still alive, so zombie
        // #2 does not take over.
        run("give diamond_sword", "spawn zombie", "hit #1 Steve 30", "tick 200", "spawn zombie");
        Grudge g = only();
        assertEquals(mob(1).getUUID(), g.activeEntity);
        // After #1 is discarded, 1100 ticks (55 s) still fall inside the 60 s cooldown, so zombie
        // #3 is refused; skeleton #4 and zombie #5, 100 blocks away, do not take over either.
        run("remove #1 discarded", "tick 1100", "spawn zombie", "spawn skeleton", "spawn zombie 100 64 0");
        assertNull(g.activeEntity);
        Mob other = (Mob) net.minecraft.world.entity.EntityType.ZOMBIE.create(console.server.overworld());
        // A spawn posted straight to FinalizeSpawnEvent while the cooldown still runs is not
        // taken.
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(other, console.server.overworld(), 4, 64, 0, MobSpawnType.SPAWNER));
        assertNull(g.activeEntity);
        // 100 more ticks bring the total to 1200 (60 s), ending the cooldown, so the next zombie,
        // #6, becomes the body.
        run("tick 100", "spawn zombie");
        Mob body = mob(6);
        assertEquals(body.getUUID(), g.activeEntity);
        // The body gets the 25 health of a level-1 grudge, the stolen sword and the grudge's name.
        assertEquals(25f, body.getHealth());
        assertTrue(body.getMainHandItem().is(Items.DIAMOND_SWORD));
        assertTrue(body.getCustomName().getString().startsWith(g.name));
    }

    @Test
    void entrancesGrowWithTheTier() {
        grudgeBackAt(3, "zombie");
        // At level 3 the entrance is a single roar, with no horn, smoke or lightning.
        assertEquals(1, printed("[sound] entity.ravager.roar"));
        // the new-grudge line, then the arrival line to its target
        assertEquals(2, printed("[chat -> Steve]"));
        assertEquals(1 + 2, printed("[join] zombie"));

        // Announcing to the whole server and a cap of 4 nearby mobs are set before the level-9
        // return, so that the legend entrance shows every effect.
        GrudgeConfig.ANNOUNCE_TO_WHOLE_SERVER.set(true);
        GrudgeConfig.MAX_NEARBY_MOBS_FOR_ESCORTS.set(4);
        // Discarding #2 and spawning again brings the grudge back at level 9.
        run("/grudges setlevel 9", "remove #2 discarded", "spawn zombie", "tick");
        assertEquals(1, printed("[sound] event.raid.horn"));
        assertEquals(1, printed("[particles] large_smoke x60"));
        assertEquals(1, printed("[lightning] visual only"));
        assertEquals(1, printed("[effect -> Steve] darkness"));
        assertEquals(1, printed("[chat -> all]"));
        // The title packet sent to Steve carries the tier and mob name.
        assertTrue(lines("[packet -> Steve]").stream().anyMatch(l -> l.contains("Legend Zombie")));
        // four escorts wanted, but the leader and the first escort near leave room for two under a cap of 4
        assertEquals(3 + 1 + 2, printed("[join] zombie"));
    }

    @Test
    void theMobTicksShowItsPlateAndUseItsTraits() {
        // Five traits for the later entries, with exactly five traits enabled, let the level-5
        // grudge carry all of them.
        GrudgeConfig.TRAIT_COUNT.set(List.of(0, 0, 5, 5, 5));
        Mob m = grudgeBackAt(5, "zombie", "fireproof", "regenerating", "swift", "brute", "leaper");
        // Lava damage with no attacker ('-') tests fireproof: fire resistance is present and the
        // mob is not left burning.
        run("hit - #2 1 lava", "tick 10");
        assertTrue(m.isCustomNameVisible());
        assertTrue(m.getCustomName().getString().contains("\u2764"));
        assertTrue(m.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertFalse(m.isOnFire());
        // With Steve 40 blocks away the plate is hidden, so it only shows while he is near.
        run("move Steve 40 64 0", "tick 10");
        assertFalse(m.isCustomNameVisible());

        run("move Steve 0 64 0", "hit Steve #2 10", "tick 10");
        // 0.23 is the zombie's base speed, raised by a quarter; knockback is set to 1.5.
        assertEquals(0.23 * 1.25, m.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(1.5, m.getAttributeValue(Attributes.ATTACK_KNOCKBACK), 1e-6);
        // Steve's 10 damage leaves room for regeneration to show over the next 100 ticks.
        float hurt = m.getHealth();
        run("tick 100");
        assertTrue(m.getHealth() > hurt);
        // With Steve 11 blocks off, after 400 ticks the mob must be past x=5, so it has closed in
        // on him.
        run("move Steve 11 64 0", "tick 400");
        assertTrue(m.getX() > 5);
    }

    @Test
    void theHealthBarShowsFilledSquaresInTheHealthColourAndEmptyOnesDarkGray() {
        // No traits, so the maximum health comes from the level alone.
        GrudgeConfig.ENABLED_TRAITS.set(List.of());
        // 62 damage to the level-10 zombie leaves 18 of 80 health.
        run("give diamond_sword", "spawn zombie", "hit #1 Steve 30", "/grudges setlevel 10", "tick 10", "hit Steve #1 62",
                "tick 10", "list");
        assertTrue(lines("[list] #1").get(0).contains(" 18.0/80.0 "));
        // 18/80 is 22.5%, about two of ten squares, so the bar shows two red (§c) squares and
        // eight dark gray (§8) ones.
        assertTrue(lines("[list] #1").get(0).contains("§c■■§8■■■■■■■■\""));
    }

    @Test
    void aSharpshooterSkeletonGetsABetterBow() {
        Mob m = grudgeBackAt(5, "skeleton", "sharpshooter");
        var bow = m.getMainHandItem();
        assertTrue(bow.is(Items.BOW));
        // The sharpshooter bow carries Power 4 and Punch 2, and the stolen sword goes to the
        // off-hand while the bow stays in the main hand.
        assertEquals(4, bow.getEnchantments().getLevel(GrudgeMobs.enchantHolder(console.server.overworld(), Enchantments.POWER)));
        assertEquals(2, bow.getEnchantments().getLevel(GrudgeMobs.enchantHolder(console.server.overworld(), Enchantments.PUNCH)));
        assertTrue(m.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND).is(Items.DIAMOND_SWORD));
    }

    @Test
    void aLegendMakesALastStandOnceThenFleesAndVanishesSmaller() {
        // Flee chance 1.0 makes the flee roll always succeed once its condition is met.
        GrudgeConfig.FLEE_CHANCE.set(1.0);
        Mob m = grudgeBackAt(9, "zombie");
        // Taking 76% of max health brings on the last stand once: strength plus a single 'refuses
        // to fall' line, with no flight yet.
        run("hit Steve #2 " + (m.getMaxHealth() * 0.76f), "tick 10", "tick 10");
        assertTrue(m.hasEffect(MobEffects.DAMAGE_BOOST));
        assertEquals(1, lines("[chat -> Steve]").stream().filter(l -> l.contains("refuses to fall")).count());
        Grudge g = only();
        assertFalse(g.fleeing);

        // Another 5% after the last stand makes it flee.
        run("hit Steve #2 " + (m.getMaxHealth() * 0.05f), "tick 10");
        assertTrue(g.fleeing);
        // After 400 ticks the fleeing body is gone and the grudge is free; its level drops from 9
        // to 3, and the flight is counted and recorded as the latest event.
        run("tick 400");
        assertTrue(m.isRemoved());
        assertNull(g.activeEntity);
        assertEquals(3, g.level);
        assertEquals(1, g.flees);
        assertEquals("fled", g.history.get(g.history.size() - 1).type());
    }

    @Test
    void ironhideHalvesArrowsAndVenomPoisons() {
        Mob m = grudgeBackAt(5, "zombie", "ironhide");
        float full = m.getHealth();
        // Under ironhide an 8-damage arrow costs only 4, while a plain 8-damage hit costs the full
        // 8, for 12 in all.
        run("hit Steve #2 8 arrow");
        assertEquals(full - 4, m.getHealth(), 1e-4);
        run("hit Steve #2 8");
        assertEquals(full - 12, m.getHealth(), 1e-4);

        // With venomous as the only enabled trait and the level raised to 9, the body's hit on
        // Steve poisons him.
        GrudgeConfig.ENABLED_TRAITS.set(List.of("venomous"));
        run("/grudges setlevel 9", "tick 10", "hit #2 Steve 1");
        assertEquals(1, printed("[effect -> Steve] poison"));
    }
}

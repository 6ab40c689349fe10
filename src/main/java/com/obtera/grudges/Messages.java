/*
 * Serves randomly chosen message lines from named pools, filling {token} placeholders from a
 * caller-supplied map. The built-in pools come from defaults(); load() lays the pools from a JSON
 * file in the config directory over them, swaps the merged map into the shared pools field and
 * writes it back to the file. pick() reads that shared map, falls back to the built-ins per key,
 * and records the last index per key in lastPicked so a line is not shown twice running. Until
 * load() runs, pick() serves the built-ins.
 */
package com.obtera.grudges;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.neoforged.fml.loading.FMLPaths;

public final class Messages {

    private Messages() {}

    /**
     * Pretty printing keeps the written file editable by hand, and disabling HTML escaping keeps
     * characters such as the apostrophe in "That's" as written instead of turning them into
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Starts as the built-ins so pick() works before load(); load() replaces the whole map
     * reference rather than editing it.
     */
    private static Map<String, List<String>> pools = defaults();

    /** Last index used per pool key, used to avoid repeating a line when variety allows it. */
    private static final Map<String, Integer> lastPicked = new HashMap<>();

    /** Picks a random line for a key, substituting {tokens}. Falls back to defaults for missing or empty keys. */
    public static String pick(String key, RandomSource r, Map<String, String> vars) {
        List<String> pool = pools.get(key);
        if (pool == null || pool.isEmpty()) {
            // A key that the file maps to an empty list lands here too, so it still gets the
            // built-in lines; this rebuilds the whole default map on every such call.
            pool = defaults().get(key);
        }
        // An unknown key with no built-in pool yields an empty string rather than null.
        if (pool == null || pool.isEmpty()) return "";
        int i = r.nextInt(pool.size());
        Integer last = lastPicked.get(key);
        // With a pool of 4 whose last pick was 3, a roll of 3 becomes (3 + 1) % 4 = 0; a
        // single-line pool skips this and always repeats.
        if (pool.size() > 1 && last != null && last == i) {
            // Avoid saying the same line twice in a row while other options exist.
            i = (i + 1) % pool.size();
        }
        // The index is stored per key only, so after a reload it refers to whatever pool the key
        // now holds.
        lastPicked.put(key, i);
        String s = pool.get(i);
        // Each entry replaces every literal {key} occurrence, so "{name} has your scent now." with
        // name=Grak becomes "Grak has your scent now."; tokens the caller does not pass stay in
        // the text as written.
        for (Map.Entry<String, String> e : vars.entrySet()) {
            s = s.replace("{" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
        }
        return s;
    }

    private static Path file() {
        // The file name is fixed and resolved inside the mod loader's config directory.
        return FMLPaths.CONFIGDIR.get().resolve("grudges-messages.json");
    }

    public static void load() {
        Path f = file();
        // Starting from a fresh copy of the built-ins means keys absent from the file keep their
        // default lines.
        Map<String, List<String>> merged = defaults();
        if (Files.exists(f)) {
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                Type t = new TypeToken<LinkedHashMap<String, List<String>>>() {}.getType();
                // An empty file makes Gson return null, which the check below treats as having no
                // overrides.
                Map<String, List<String>> fromFile = GSON.fromJson(r, t);
                if (fromFile != null) {
                    // User pools override; anything missing keeps the default.
                    merged.putAll(fromFile);
                }
            } catch (Exception e) {
                // Parse or read errors leave only the built-ins active.
                GrudgesMod.LOGGER.warn("grudges-messages.json is broken, using built-in messages", e);
                // The broken file is left as it is, so the user's lines are not lost.
                pools = merged;
                // Returning here skips the write-back below, which would otherwise overwrite the
                // user's file.
                return;
            }
        }
        pools = merged;
        // The merged result is written back, so new built-in keys appear in the file.
        try (Writer w = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
            // When no file exists yet, this creates it holding just the built-ins; keys that
            // appear only in the user's file are kept and written after the built-in keys.
            GSON.toJson(merged, w);
        } catch (Exception e) {
            // A failed write is only logged; the merged pools are already active.
            GrudgesMod.LOGGER.warn("Could not write grudges-messages.json", e);
        }
    }

    // ---------------- Built-in flavor pools ----------------

    private static Map<String, List<String>> defaults() {
        // Insertion order fixes the order in which pools appear in the written file.
        Map<String, List<String>> m = new LinkedHashMap<>();

        m.put("new_grudge", List.of(
                "{name} will remember you, {player}.",
                "{name} takes your {item} and a taste for your blood.",
                "Somewhere in the dark, {name} is already planning your next meeting.",
                "{name} picks up your {item}. It likes the weight of it.",
                "You fell. {name} watched. {name} will not forget.",
                "A grudge is born. Its name is {name}.",
                "{name} sniffs your {item} and grins.",
                "{name} has your scent now."
        ));

        // The spawn pools are split into low, mid, high and legend variants; the higher ones also
        // use a {tier} token.
        m.put("spawn_low", List.of(
                "{short} remembers you, {player}...",
                "Something nearby knows your name.",
                "You feel watched. {short} is close.",
                "A familiar growl. {name} has found you again.",
                "{name} is back, and it brought your {item}.",
                "The air goes cold. {short} is here."
        ));

        m.put("spawn_mid", List.of(
                "{name} has returned for the rest of you.",
                "Whispers in the dark: {name} is hunting.",
                "{name} is here, and it did not come alone.",
                "Your hands shake. You know that sound. {name}.",
                "{name} has been waiting for this."
        ));

        m.put("spawn_high", List.of(
                "The war horn sounds. {name} the {tier} marches on you.",
                "{name} brings an army, and your {item}.",
                "Run, {player}. {name} has come with friends.",
                "The ground trembles. {name}, {tier}, is here."
        ));

        m.put("spawn_legend", List.of(
                "The sky splits. {name} the Legend has come to finish what it started.",
                "Every mob in the dark goes quiet. {name} has arrived.",
                "{name}, Legend of a hundred nights, has come for {player}.",
                "Thunder answers your name. {name} is here.",
                "Tales are told of {name}. Tonight, {player} becomes one of them."
        ));

        // The kill pool can report a {kills} count, which is filled only if the caller supplies
        // that token.
        m.put("kill", List.of(
                "{name} adds another notch to its belt.",
                "\"Again?\" {short} laughs over your body.",
                "{name} grows stronger on your failure.",
                "{name} stands over you. Again.",
                "{short} will tell the others about this one.",
                "{name} remembers every time. This makes {kills}."
        ));

        // Each kill_ variant below is a separate pool key, so the file can override them one at a
        // time.
        m.put("kill_fall", List.of(
                "{short} watches you fall... and laughs.",
                "One push. That's all {short} needed.",
                "{name} peers over the edge, satisfied.",
                "You ran from {short}, right off the edge."
        ));
        m.put("kill_lava", List.of(
                "{short} watches you burn.",
                "{name} warms its hands by your lava bath.",
                "Into the fire. {short} won't forget the smell."
        ));
        m.put("kill_drown", List.of(
                "The water didn't save you from {short}.",
                "{name} watches the bubbles stop.",
                "{short} waits by the shore. It always waits."
        ));
        m.put("kill_void", List.of(
                "{name} sent you into the endless dark.",
                "Nothing comes back from where {short} sent you."
        ));
        m.put("kill_cactus", List.of(
                "Death by cactus. {short} is almost embarrassed for you.",
                "{name} pushed you into the thorns and laughed."
        ));
        m.put("kill_repeat", List.of(
                "The same way. Twice. {short} thinks you never learn.",
                "{name} has seen this before. So have you."
        ));

        m.put("escape", List.of(
                "{name} slips back into the shadows... for now.",
                "You hear {short} laughing as it disappears.",
                "{name} is gone, but it got what it came for.",
                "{short} melts into the dark, stronger than before."
        ));

        m.put("flee", List.of(
                "{name} flees, wounded and humbled...",
                "{short} breaks and runs! It will not forget this shame.",
                "{name} limps away into the dark, smaller than it was.",
                "{short} escapes with its life, and little else."
        ));

        m.put("tier_up", List.of(
                "Word spreads. {name} is now {tier}.",
                "{name} has become {tier}.",
                "{name} grows into something worse: {tier}."
        ));

        m.put("pet", List.of(
                "{name} has taken something else from you.",
                "{short} leaves your companion where it fell."
        ));

        // Lines here use {item}, {player} and {tier} alongside the name tokens.
        m.put("defeated", List.of(
                "{name} has fallen. Your {item} is yours again.",
                "The grudge is settled. {name} is no more.",
                "{name} finally rests. You take back your {item}.",
                "{player} has ended {name}. The dark is a little quieter.",
                "{name}, {tier}, is dead. Remember this night."
        ));

        // Each call returns a new mutable map whose lists are immutable, so putAll in load() can
        // replace whole pools but nothing can edit a built-in list.
        return m;
    }
}

/*
 * Builds grudge names from three syllable tables plus an epithet. The epithet is chosen first by
 * death cause, then by mob type, then from a general list. newName joins the parts, epithet makes
 * the choice, and shortName strips the epithet back off for chat lines.
 */
package com.obtera.grudges;

import net.minecraft.util.RandomSource;

/**
 * Procedural names: syllables plus a context-sensitive epithet, so a mob
 * that earns its name from a fall can end up "Grak the Pusher".
 */
public final class GrudgeNames {
    private GrudgeNames() {}

    /**
     * A base name is one entry from each of START, MID and END: "Gr" + "a" + "k" gives "Grak".
     */
    private static final String[] START = {"Gr", "Sk", "Vor", "Mal", "Drak", "Fiz", "Ur", "Zal", "Kr", "Mor",
            "Thr", "Bel", "Nok", "Rag", "Sn", "Gh", "Hask", "Yor", "Brak", "Vex"};
    private static final String[] MID = {"a", "o", "u", "i", "e", "ar", "ul", "or", "ak", "ix", "az", "ug", "en"};
    private static final String[] END = {"k", "rra", "th", "zik", "gash", "mor", "x", "nar", "ka", "rot",
            "dul", "g", "vek", "sk", "rim", "ash"};

    private static final String[] EPITHET_ANY = {"the Unbroken", "the Patient", "the Cruel", "the Hollow",
            "the Grinning", "the Relentless", "the Unforgiving", "the Restless", "Who Remembers",
            "the Bitter", "the Collector", "Oathbreaker", "the Wretched", "Grudgebearer"};
    private static final String[] EPITHET_ZOMBIE = {"the Boneshatterer", "the Rotten", "Flesh-Eater", "the Shambler", "the Gravewalker"};
    private static final String[] EPITHET_SKELETON = {"the Archer", "Deadeye", "the Rattling", "Bowstring", "the Marrowless"};
    private static final String[] EPITHET_SPIDER = {"the Weaver", "Eight-Eyes", "the Silent", "the Climber"};
    private static final String[] EPITHET_FALL = {"the Pusher", "Cliffmaker", "Edgewalker", "the Long Drop"};
    private static final String[] EPITHET_LAVA = {"the Scorcher", "Ashmaker", "the Kindler"};
    private static final String[] EPITHET_DROWN = {"the Drowner", "Tidecaller", "the Deep"};

    public static String newName(RandomSource r, String mobType, String cause) {
        String base = START[r.nextInt(START.length)] + MID[r.nextInt(MID.length)] + END[r.nextInt(END.length)];
        return base + " " + epithet(r, mobType, cause);
    }

    private static String epithet(RandomSource r, String mobType, String cause) {
        // 60% of the time the cause picks the epithet; then maybe the mob type; otherwise any epithet
        if (r.nextFloat() < 0.6f && cause != null) {
            // Causes not listed here fall through to the mob-type step, just like a failed roll.
            switch (cause) {
                case "fall" -> { return pick(r, EPITHET_FALL); }
                case "lava", "fire" -> { return pick(r, EPITHET_LAVA); }
                case "drown" -> { return pick(r, EPITHET_DROWN); }
            }
        }
        // Half the time a matching mob type picks its list. Other types, or the other half, use
        // EPITHET_ANY.
        if (r.nextFloat() < 0.5f) {
            if (mobType.contains("zombie") || mobType.contains("husk") || mobType.contains("drowned")) {
                return pick(r, EPITHET_ZOMBIE);
            }
            if (mobType.contains("skeleton") || mobType.contains("stray") || mobType.contains("bogged")) {
                return pick(r, EPITHET_SKELETON);
            }
            if (mobType.contains("spider")) return pick(r, EPITHET_SPIDER);
        }
        return pick(r, EPITHET_ANY);
    }

    private static String pick(RandomSource r, String[] options) {
        return options[r.nextInt(options.length)];
    }

    /** First word only - used in chat lines where the full epithet would be a mouthful. */
    public static String shortName(String full) {
        // Returns the text before the first space. A name with no space, or one starting with a
        // space, is returned whole.
        int i = full.indexOf(' ');
        return i > 0 ? full.substring(0, i) : full;
    }
}

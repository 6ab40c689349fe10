/*
 * Builds written-book ItemStacks from grudge data. newJournal marks a book with a custom-data flag
 * that isJournal checks later, and fills it through journalContent: a cover page, then one page
 * per grudge in the order GrudgeData.forPlayer returns them. legendBook assembles narrative
 * paragraphs for one grudge from its history, counters and stolen item, with each paragraph chosen
 * at random from fixed variants by pick. It can also add othersPage about the owner's other
 * grudges. paginate then packs the paragraphs into pages of about PAGE_CHARS characters, and
 * content wraps those pages as WrittenBookContent.
 */
package com.obtera.grudges;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Writes the books: the Grudge Journal listing a player's grudges and
 * Legend books telling the story of a single grudge.
 */
public final class GrudgeBooks {

    /**
     * Character budget per page used by paginate. Journal pages are built directly and are not
     * measured against it.
     */
    private static final int PAGE_CHARS = 230;

    private GrudgeBooks() {
    }

    public static boolean isJournal(ItemStack stack) {
        if (!stack.is(Items.WRITTEN_BOOK)) return false;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // Both the item type and the flag written by newJournal must match. A written book that
        // has no custom data returns false.
        return cd != null && cd.copyTag().getBoolean("grudges_journal");
    }

    public static ItemStack newJournal(ServerPlayer player, GrudgeData data) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("grudges_journal", true);
        // This flag is the only thing that lets isJournal tell this book apart from any other
        // written book.
        book.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        book.set(DataComponents.WRITTEN_BOOK_CONTENT,
                journalContent(player, data));
        return book;
    }

    public static WrittenBookContent journalContent(ServerPlayer player,
                                                    GrudgeData data) {
        // The journal pages follow the order of this list, and nothing here sorts it.
        List<Grudge> mine = data.forPlayer(player.getUUID());
        List<String> pages = new ArrayList<>();
        if (mine.isEmpty()) {
            pages.add("GRUDGE JOURNAL\n\nNo one holds a grudge against you."
                    + "\n\nYet.");
        } else {
            // The wording depends on the count: 1 gives "1 creature holds", and 3 gives "3
            // creatures hold".
            pages.add("GRUDGE JOURNAL\n\n" + mine.size()
                    + (mine.size() == 1 ? " creature holds" : " creatures hold")
                    + " a grudge against you.\n\nThe strongest come first.");
            // Each grudge gets one page. The last-seen, escape and flee lines appear only when
            // there is a value to show.
            for (Grudge g : mine) {
                StringBuilder sb = new StringBuilder();
                sb.append(g.name).append("\n\n");
                sb.append(g.tierName()).append(" ")
                        .append(GrudgeEvents.prettyMob(g.mobType)).append("\n");
                sb.append("Killed you: ").append(g.kills)
                        .append(g.kills == 1 ? " time" : " times").append("\n");
                sb.append("Holding: ").append(GrudgeEvents.itemName(g.stolen))
                        .append("\n");
                if (!g.lastSeenBiome.isEmpty()) {
                    sb.append("Last seen: ").append(g.lastSeenBiome).append("\n");
                }
                if (g.escapes > 0) {
                    sb.append("Got away: ").append(g.escapes).append("\n");
                }
                if (g.flees > 0) {
                    sb.append("Ran from you: ").append(g.flees).append("\n");
                }
                pages.add(sb.toString());
            }
        }
        // The player's own name is used as the author.
        return content("Grudge Journal", player.getName().getString(), pages);
    }

    public static ItemStack legendBook(Grudge g, GrudgeData data, RandomSource rnd) {
        List<String> paras = new ArrayList<>();
        // Used only for the title. The full name opens the first page and becomes the book's
        // author.
        String shortName = GrudgeNames.shortName(g.name);
        String player = g.ownerName;

        // Opening
        paras.add(pick(rnd,
                g.name + "\n\nThis is what I remember of " + player + ".",
                g.name + "\n\nA " + g.tierName() + " "
                        + GrudgeEvents.prettyMob(g.mobType) + ".\n\nRead this, "
                        + player + ", and remember me.",
                g.name + "\n\nThey say the dead tell no tales. I am not dead yet."
                        + " Not while you read this."));

        // Origin
        Grudge.GrudgeEvent met = g.history.isEmpty() ? null : g.history.get(0);
        // history[0] is the origin event, which addEvent never drops. An empty history skips this
        // paragraph.
        if (met != null) {
            String when = met.night()
                    ? pick(rnd, "under a moonless sky", "in the dark", "long after sunset")
                    : pick(rnd, "in broad daylight", "under an open sky", "while the sun was high");
            // An empty biome falls back to "the wilds". The third variant capitalises the first
            // letter because it opens the sentence, so "the wilds" becomes "The wilds".
            String where = met.biome().isEmpty() ? "the wilds" : "the " + met.biome();
            paras.add(pick(rnd,
                    "We first met in " + where + ", " + when
                            + ". You swung first. You fell first.",
                    "I found you in " + where + ", " + when
                            + ". You never saw me coming.",
                    where.substring(0, 1).toUpperCase() + where.substring(1) + ", " + when
                            + ". That is where it began."
                            + " You were careless. I was not."));
        }

        // Theft
        if (!g.stolen.isEmpty()) {
            String item = GrudgeEvents.itemName(g.stolen);
            paras.add(pick(rnd,
                    "I took your " + item + ". I have carried it ever since.",
                    "Your " + item + " fit my hand well. Better than it fit yours.",
                    "I kept your " + item + " as a reminder. Every night I looked"
                            + " at it and thought of you."));
        }

        // Specific kills, with the repeat-killer callback
        List<String> seenCauses = new ArrayList<>();
        // Caps the kill paragraphs at four, not counting the skipped first kill.
        int killLines = 0;
        boolean first = true;
        // Walks the history in order. For kills caused by fall, fall, lava and fall: the first
        // fall only records its cause, the second fall repeats a seen cause and gets the "The same
        // cliff" callback, lava gets a killLine, and the last fall gets the callback again.
        for (Grudge.GrudgeEvent ev : g.history) {
            if (!Grudge.GrudgeEvent.KILL.equals(ev.type())) continue;
            String c = ev.cause();
            if (first) {
                first = false;
                seenCauses.add(c);
                continue; // the first kill gets no line of its own
            }
            if (killLines >= 4) break;
            // "melee" and "other" are excluded here, so a repeated melee or other kill always gets
            // a killLine instead of a callback.
            if (seenCauses.contains(c) && !"melee".equals(c) && !"other".equals(c)) {
                paras.add(pick(rnd,
                        "The same " + causeThing(c) + ". Twice. Do you never learn?",
                        "Again the " + causeThing(c) + ". I almost felt sorry for you."
                                + " Almost."));
            } else {
                paras.add(killLine(c, ev.biome(), rnd));
            }
            seenCauses.add(c);
            killLines++;
        }
        // Uses the kills counter rather than the kill events in history, so the total still counts
        // kills whose events were trimmed from the 40-entry history.
        if (g.kills > 1) {
            paras.add(pick(rnd,
                    g.kills + " times you fell to me.",
                    "I have counted. " + g.kills + " times.",
                    g.kills + " times. I remember every one."));
        }
        if (g.escapes > 0) {
            // Singular and plural wording are kept as separate variants, so a single escape reads
            // "Once" rather than "1 times". The flee paragraph below follows the same pattern.
            paras.add(g.escapes == 1
                    ? pick(rnd,
                    "Once I wounded you and simply walked away. You let me.",
                    "Once I left you bleeding and slipped into the dark.")
                    : pick(rnd,
                    g.escapes + " times I wounded you and walked away. You let me.",
                    "I left you bleeding " + g.escapes + " times. You never followed."));
        }
        if (g.flees > 0) {
            paras.add(g.flees == 1
                    ? pick(rnd,
                    "Once, I ran from you. I came back angrier.",
                    "Yes, I fled once. Do not be proud of it. I returned.")
                    : pick(rnd,
                    "I ran from you " + g.flees + " times. Each time I came back.",
                    "Fleeing is not losing. I fled " + g.flees
                            + " times and I am still here."));
        }

        // Pet loss
        for (Grudge.GrudgeEvent ev : g.history) {
            // Only the first pet event is told, and its item field supplies the pet's text.
            if (Grudge.GrudgeEvent.PET.equals(ev.type())) {
                paras.add(pick(rnd,
                        "I remember your " + ev.item() + ". It fought bravely."
                                + " It was not enough.",
                        "Your " + ev.item() + " died first. You should have kept it home."));
                break;
            }
        }

        // Victim hinting
        for (Grudge.GrudgeEvent ev : g.history) {
            // Works the same way for another player: the item field of the first such event is
            // used as their name.
            if (Grudge.GrudgeEvent.OTHER_PLAYER.equals(ev.type())) {
                paras.add(pick(rnd,
                        ev.item() + " also fell to me. Ask them how it feels.",
                        "I met your friend " + ev.item() + " once. They did not enjoy it."));
                break;
            }
        }

        // Rise
        paras.add(pick(rnd,
                "Marked. Hardened. Dreaded. Warlord. Legend. I earned every name.",
                "They began to call me Legend. I did not ask them to.",
                "Every time you fell, I grew. You made me what I am."));

        // The other grudges on this owner
        if (GrudgeConfig.LEGEND_BOOK_MENTIONS_OTHERS.get()) {
            // Controlled by config. When the option is off, the book says nothing about other
            // grudges.
            paras.add(othersPage(g, data, rnd));
        }

        // Closing
        paras.add(pick(rnd,
                "If you are reading this, you won. Enjoy it while it lasts.",
                "You have my story now. Let it be the last one.",
                "Every grudge ends. Mine ends here. Theirs have not.",
                "Keep this book. Someday someone will ask how you got it."));

        String title = "The Tale of " + shortName;
        // Written-book titles are limited to 32 characters, so longer titles are cut; a
        // 40-character title loses its last 8 characters.
        if (title.length() > 32) title = title.substring(0, 32);
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // The grudge's full name becomes the author, and the paragraphs are paginated only at this
        // point.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT,
                content(title, g.name, paginate(paras)));
        return book;
    }

    private static String othersPage(Grudge g, GrudgeData data, RandomSource rnd) {
        // Copied first, so that removeIf does not change the list returned by forPlayer.
        List<Grudge> others = new ArrayList<>(data.forPlayer(g.owner));
        // Removes the grudge being told, matching by id rather than by object identity.
        others.removeIf(o -> o.id.equals(g.id));
        if (others.isEmpty()) {
            return pick(rnd,
                    "I was the only one who remembered you. Soon no one will.",
                    "There were no others. You were mine alone.");
        }
        StringBuilder sb = new StringBuilder(pick(rnd,
                "I am not the only one who remembers you.",
                "Others still wait for you.",
                "You think this is over? I was only one of us."));
        // Names at most max of the other grudges. With 5 others and max 3, three are named and
        // "And more" is appended. A max of 0 names none but still appends "And more".
        int max = GrudgeConfig.MAX_OTHER_GRUDGES_MENTIONED.get();
        for (int i = 0; i < others.size() && i < max; i++) {
            Grudge o = others.get(i);
            String os = GrudgeNames.shortName(o.name);
            // Takes the first kill cause in history order, or "melee" when this grudge has no kill
            // events, which leads to the default line below.
            String firstCause = o.history.stream()
                    .filter(ev -> Grudge.GrudgeEvent.KILL.equals(ev.type()))
                    .map(Grudge.GrudgeEvent::cause).findFirst().orElse("melee");
            // Every other grudge gets at least the cause-based line, so options is never empty
            // when nextInt draws from it.
            List<String> options = new ArrayList<>();
            if (!o.stolen.isEmpty()) {
                options.add(o.name + " still carries your "
                        + GrudgeEvents.itemName(o.stolen) + ".");
            }
            if (!o.lastSeenBiome.isEmpty()) {
                options.add(o.name + " still hunts the " + o.lastSeenBiome + ".");
            }
            switch (firstCause) {
                case "fall" -> options.add(os + " still laughs about the cliff.");
                case "lava", "fire" -> options.add(os + " still talks about the lava.");
                case "drown" -> options.add(os + " still waits by the water.");
                default -> options.add(os + " has not forgotten you either.");
            }
            // Picks one option uniformly from the lines that apply to this grudge.
            sb.append(" ").append(options.get(rnd.nextInt(options.size())));
        }
        if (others.size() > max) {
            sb.append(" And more. They are waiting their turn.");
        }
        sb.append(" ").append(pick(rnd, "They are waiting. So was I.",
                "Sleep lightly.", "They know your name too."));
        return sb.toString();
    }

    private static String killLine(String cause, String biome, RandomSource rnd) {
        // A null or empty biome reads as "the wilds".
        String where = (biome == null || biome.isEmpty()) ? "the wilds" : "the " + biome;
        // Any cause not listed, including "melee", "other" and "", uses the generic lines.
        return switch (cause) {
            case "fall" -> pick(rnd,
                    "In " + where + ", one push sent you over the edge. I watched"
                            + " you fall the whole way down.",
                    "You ran from me, right off the cliff. I did not even have to swing.");
            case "lava" -> pick(rnd,
                    "You burned so brightly in " + where + ". I remember the smell.",
                    "One shove, and the lava did the rest.");
            case "fire" -> pick(rnd,
                    "You caught fire in " + where + ". I watched you dance.",
                    "Fire took you while I watched. I did not help.");
            case "drown" -> pick(rnd,
                    "You tried to escape into the water. The water did not save you.",
                    "I waited at the shore until the bubbles stopped.");
            case "void" -> pick(rnd,
                    "I sent you into the endless dark. Nothing came back.",
                    "You fell into nothing. I stood at the edge and smiled.");
            case "cactus" -> pick(rnd,
                    "Death by cactus. I am almost embarrassed for you.",
                    "I pushed you into the thorns. It was not my proudest kill."
                            + " It was my funniest.");
            case "explosion" -> pick(rnd,
                    "You heard me too late.",
                    "There was a flash, and then there was less of you.");
            case "arrow" -> pick(rnd,
                    "One arrow, from the dark of " + where + ". You never found where it came from.",
                    "I shot you in " + where + " and you never saw me.");
            default -> pick(rnd,
                    "In " + where + " we met again. It ended the same way.",
                    "Again you fell, this time in " + where + ".",
                    "We fought in " + where + ". You lost. Again.");
        };
    }

    private static String causeThing(String cause) {
        // Supplies the noun for the repeat-cause callback. "lava" and "fire" both map to "fire",
        // and unlisted causes map to "mistake".
        return switch (cause) {
            case "cactus" -> "cactus";
            case "fall" -> "cliff";
            case "lava", "fire" -> "fire";
            case "drown" -> "water";
            case "void" -> "edge";
            case "explosion" -> "blast";
            case "arrow" -> "arrow";
            default -> "mistake";
        };
    }

    private static String pick(RandomSource rnd, String... options) {
        // Makes a uniform choice. Every caller passes at least two options, as nextInt needs a
        // positive bound.
        return options[rnd.nextInt(options.length)];
    }

    private static List<String> paginate(List<String> paras) {
        List<String> pages = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String p : paras) {
            // The +2 accounts for the "\n\n" separator. With 150 characters already on the page, a
            // 90-character paragraph needs 242 > 230, so the page is flushed first. A paragraph
            // longer than PAGE_CHARS always flushes a non-empty page, so it starts on a fresh one.
            if (!cur.isEmpty() && cur.length() + p.length() + 2 > PAGE_CHARS) {
                pages.add(cur.toString());
                cur.setLength(0);
            }
            // The lookbehind splits on the space after ".", "!" or "?" and keeps the punctuation
            // with its sentence. Sentences are rejoined with single spaces, which is the +1
            // counted below.
            if (p.length() > PAGE_CHARS) {
                // too long for one page: break at sentences
                for (String sentence : p.split("(?<=[.!?]) ")) {
                    // A single sentence longer than PAGE_CHARS still lands whole on one page,
                    // which then runs past the limit.
                    if (!cur.isEmpty() && cur.length() + sentence.length() + 1 > PAGE_CHARS) {
                        pages.add(cur.toString());
                        cur.setLength(0);
                    }
                    if (!cur.isEmpty()) cur.append(' ');
                    cur.append(sentence);
                }
            } else {
                // After a split paragraph, the next short paragraph continues on the page left by
                // its last sentences.
                if (!cur.isEmpty()) cur.append("\n\n");
                cur.append(p);
            }
        }
        // Flushes the final page. An empty paragraph list yields no pages.
        if (!cur.isEmpty()) pages.add(cur.toString());
        return pages;
    }

    private static WrittenBookContent content(String title, String author,
                                              List<String> pages) {
        List<Filterable<Component>> comps = new ArrayList<>();
        for (String page : pages) {
            // Pages are literal components, so the text is shown exactly as written. passThrough
            // supplies no filtered alternative.
            comps.add(Filterable.passThrough(Component.literal(page)));
        }
        // The book is built with generation 0 and the resolved flag set to true.
        return new WrittenBookContent(Filterable.passThrough(title), author, 0,
                comps, true);
    }
}

// Stand-in for Minecraft's SoundEvents (the real game can't be had here): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent WITCH_CELEBRATE = new SoundEvent("entity.witch.celebrate");
    public static final SoundEvent RAVAGER_ROAR = new SoundEvent("entity.ravager.roar");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = new SoundEvent("ui.toast.challenge_complete");
    public static final Holder<SoundEvent> AMBIENT_CAVE = Holder.direct(new SoundEvent("ambient.cave"));
    public static final Holder<SoundEvent> RAID_HORN = Holder.direct(new SoundEvent("event.raid.horn"));
}

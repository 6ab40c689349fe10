// Stand-in for Minecraft's DamageSource (the real game can't be had here): a damage type and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity attacker;

    public DamageSource(ResourceKey<DamageType> type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return tag.contains(type);
    }

    /** The entity to blame, or null. */
    public Entity getEntity() {
        return attacker;
    }
}

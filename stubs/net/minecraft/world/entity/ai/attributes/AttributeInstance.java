// Stand-in for Minecraft's AttributeInstance (the real game can't be had here): a base value and modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final double base;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Runnable onChange;

    public AttributeInstance(double base, Runnable onChange) {
        this.base = base;
        this.onChange = onChange;
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied: " + modifier.id());
        modifiers.put(modifier.id(), modifier);
        onChange.run();
    }

    public void removeModifier(ResourceLocation id) {
        if (modifiers.remove(id) != null) onChange.run();
    }

    /** Base plus ADD_VALUE amounts, then plus base times each ADD_MULTIPLIED_BASE amount. */
    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        }
        double added = v;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) v += added * m.amount();
        }
        return v;
    }
}

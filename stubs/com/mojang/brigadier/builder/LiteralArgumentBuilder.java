// Stand-in for brigadier's LiteralArgumentBuilder (the real library can't be had here): builds a fixed-word node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String name;

    private LiteralArgumentBuilder(String name) {
        this.name = name;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public CommandNode<S> build() {
        return buildNode(name, null);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }
}

// Stand-in for brigadier's CommandSyntaxException (the real library can't be had here): a command error with a message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

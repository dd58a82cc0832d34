// Stand-in of the host (Brigadier): not the real code; written for CiricBattle from its call sites.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument (one or several words) from the reader, which the dispatcher shares with every node. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}

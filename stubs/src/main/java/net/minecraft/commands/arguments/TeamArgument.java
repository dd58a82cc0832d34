// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.scores.PlayerTeam;

/** A team name, looked up on the server's scoreboard when the command runs. */
public class TeamArgument implements ArgumentType<String> {
    public static TeamArgument team() {
        return new TeamArgument();
    }

    public static PlayerTeam getTeam(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String teamName = context.getArgument(name, String.class);
        PlayerTeam team = context.getSource().getServer().getScoreboard().getPlayerTeam(teamName);
        if (team == null) throw new CommandSyntaxException("Unknown team '" + teamName + "'");
        return team;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        // Empty names fail at parse here; Minecraft parses them and fails only at the team lookup.
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a team name at position " + reader.getCursor());
        return name;
    }
}

// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.TeamArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

/**
 * The server's command dispatcher. Of the vanilla commands, only the ones an operator needs before the mod's jobs
 * run are stood in: /team add NAME, /team join NAME PLAYER, /team modify NAME color COLOR, /gamemode MODE.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("team").requires(s -> s.hasPermission(2))
                .then(literal("add").then(argument("team", StringArgumentType.word()).executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "team");
                    if (ctx.getSource().getServer().getScoreboard().getPlayerTeam(name) != null) {
                        throw new CommandSyntaxException("A team already exists by that name");
                    }
                    ctx.getSource().getServer().getScoreboard().addPlayerTeam(name);
                    ctx.getSource().sendSuccess(() -> Component.literal("Created team [" + name + "]"), true);
                    return 1;
                })))
                .then(literal("join").then(argument("team", TeamArgument.team()).then(argument("members", StringArgumentType.word()).executes(ctx -> {
                    PlayerTeam team = TeamArgument.getTeam(ctx, "team");
                    // The member is one bare name in this stub; the game's argument takes score
                    // holders, including selectors such as @a, and may be left out to mean the
                    // source.
                    String member = StringArgumentType.getString(ctx, "members");
                    ctx.getSource().getServer().getScoreboard().addPlayerToTeam(member, team);
                    ctx.getSource().sendSuccess(() -> Component.literal("Added " + member + " to team [" + team.getName() + "]"), true);
                    return 1;
                }))))
                .then(literal("modify").then(argument("team", TeamArgument.team()).then(literal("color")
                        .then(argument("value", StringArgumentType.word()).executes(ctx -> {
                            PlayerTeam team = TeamArgument.getTeam(ctx, "team");
                            ChatFormatting color = ChatFormatting.getByName(StringArgumentType.getString(ctx, "value"));
                            if (color == null || !(color.isColor() || color == ChatFormatting.RESET)) {
                                throw new CommandSyntaxException("Unknown color");
                            }
                            team.setColor(color);
                            ctx.getSource().sendSuccess(() -> Component.literal("Updated the color for team [" + team.getName() + "]"), true);
                            return 1;
                        }))))));
        dispatcher.register(literal("gamemode").requires(s -> s.hasPermission(2))
                .then(argument("gamemode", StringArgumentType.word()).executes(ctx -> {
                    // Only the source's own game mode is set; the game's command also takes an
                    // optional list of target players.
                    GameType mode = GameType.byName(StringArgumentType.getString(ctx, "gamemode"), null);
                    if (mode == null) throw new CommandSyntaxException("Unknown game mode");
                    if (ctx.getSource().getPlayerOrException().setGameMode(mode)) {
                        ctx.getSource().sendSuccess(() -> Component.literal("Set own game mode to " + mode.getName()), true);
                    }
                    // This returns 1 even when the mode was already set; the game returns the
                    // number of players whose mode changed, so 0 in that case.
                    return 1;
                })));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line (with or without its leading slash); an error is told to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }
}

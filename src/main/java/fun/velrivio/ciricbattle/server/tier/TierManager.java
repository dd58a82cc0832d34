/*
 * Runs a countdown that raises the shop tier from 1 up to the highest tier among the shop
 * categories. Each call to tick() lowers the remaining count by one, and when it runs out the tier
 * goes up and the count restarts from tierDurationSeconds. The state is kept in the overworld's
 * saved data under "ciricbattle_tier". start, stop, each active tick and the /tier pause|resume
 * command all go through changed(), which marks the data dirty and broadcasts tier, remaining
 * count and the running and paused flags to every player.
 */
package fun.velrivio.ciricbattle.server.tier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import fun.velrivio.ciricbattle.BattleCraftConfig;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncTier;
import fun.velrivio.ciricbattle.server.ShopConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class TierManager extends SavedData {
    private int tier = 1;
    private int remaining;
    private boolean running;
    private boolean paused;

    public static TierManager get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(TierManager::new, TierManager::load, null), "ciricbattle_tier");
    }

    public int getCurrentTier() {
        return tier;
    }

    public void start(MinecraftServer server) {
        tier = 1;
        remaining = BattleCraftConfig.SERVER.tierDurationSeconds.get();
        // With no category above tier 1 the timer never runs; with categories at tiers 1, 2 and 3,
        // maxTier is 3 and the timer runs.
        running = maxTier() > 1;
        paused = false;
        changed();
    }

    public void stop(MinecraftServer server) {
        running = false;
        paused = false;
        changed();
    }

    /**
     * Example with maxTier 3 and a duration of 60: after 60 calls the tier becomes 2 and remaining
     * resets to 60. After 60 more the tier becomes 3, which reaches maxTier, so running stops with
     * remaining at 0. While running, every call broadcasts a packet.
     */
    public void tick(MinecraftServer server) {
        if (!running || paused) return;
        remaining--;
        if (remaining <= 0) {
            tier++;
            if (tier >= maxTier()) {
                running = false;
            } else {
                remaining = BattleCraftConfig.SERVER.tierDurationSeconds.get();
            }
        }
        changed();
    }

    public void syncToPlayer(ServerPlayer player) {
        PacketHandler.sendToPlayer(packet(), player);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("tier")
                .then(Commands.literal("pause").executes(ctx -> setPaused(ctx, true)))
                .then(Commands.literal("resume").executes(ctx -> setPaused(ctx, false)));
    }

    private static int setPaused(CommandContext<CommandSourceStack> ctx, boolean paused) {
        TierManager tm = get(ctx.getSource().getServer().overworld());
        // A stopped timer cannot be paused or resumed (result 0), so paused changes only while the
        // timer runs.
        if (!tm.running) {
            ctx.getSource().sendFailure(Component.literal("Таймер тира не запущен").withStyle(ChatFormatting.RED));
            return 0;
        }
        tm.paused = paused;
        tm.changed();
        String text = paused ? "Таймер тира приостановлен" : "Таймер тира возобновлён";
        ctx.getSource().sendSuccess(() -> Component.literal(text).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    // Самый высокий тир магазина, не ниже 1
    private static int maxTier() {
        int max = 1;
        for (ShopConfig.Category c : ShopConfig.get().categories) max = Math.max(max, c.tier);
        return max;
    }

    private void changed() {
        setDirty();
        PacketHandler.sendToAll(packet());
    }

    private PacketSyncTier packet() {
        return new PacketSyncTier(tier, remaining, running, paused);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt("Tier", tier);
        tag.putInt("Remaining", remaining);
        tag.putBoolean("Running", running);
        tag.putBoolean("Paused", paused);
        return tag;
    }

    private static TierManager load(CompoundTag tag, HolderLookup.Provider provider) {
        TierManager tm = new TierManager();
        // Missing keys read as 0 and false, so tier 0 comes only from such a tag; the field
        // default of 1 applies to new instances only.
        tm.tier = tag.getInt("Tier");
        tm.remaining = tag.getInt("Remaining");
        tm.running = tag.getBoolean("Running");
        tm.paused = tag.getBoolean("Paused");
        return tm;
    }
}

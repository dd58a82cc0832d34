/*
 * Checks the five-minute lock after a team switch, both for a switch recorded in memory and for
 * switch times that the manager reads from its saved data file when it loads.
 */
package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class TeamChangeManagerTest {
    /** The team job shows the refusal of a second switch. */
    @Test
    void aSwitchBlocksTheNextOneForFiveMinutes() {
        TeamChangeManager tcm = TeamChangeManager.get(new MinecraftServer().overworld());
        UUID player = UUID.randomUUID();
        tcm.recordChange(player);
        assertEquals(300, tcm.getRemainingSeconds(player));
    }

    @Test
    void aSavedSwitchOlderThanFiveMinutesNoLongerBlocks() throws Exception {
        UUID old = UUID.randomUUID();
        UUID recent = UUID.randomUUID();
        long now = System.currentTimeMillis();
        CompoundTag changes = new CompoundTag();
        // Each player's UUID string maps to a time in epoch milliseconds; 301 s ago is just past
        // the 300 s lock, while 250 s ago is inside it.
        changes.putLong(old.toString(), now - 301_000);
        changes.putLong(recent.toString(), now - 250_000);
        CompoundTag data = new CompoundTag();
        data.put("Changes", changes);
        CompoundTag root = new CompoundTag();
        root.put("data", data);
        MinecraftServer server = new MinecraftServer();
        // The file is written before get is called, so loading the manager reads it.
        Path file = server.overworld().getDataStorage().getDataFolder().resolve("ciricbattle_team_changes.dat");
        Files.createDirectories(file.getParent());
        Files.writeString(file, root.toString(), StandardCharsets.UTF_8);

        TeamChangeManager tcm = TeamChangeManager.get(server.overworld());
        // After the load the assertions no longer need the file.
        Files.delete(file);

        assertTrue(tcm.canChange(old));
        assertFalse(tcm.canChange(recent));
        // 300 − 250 leaves 50 seconds of lock.
        assertEquals(50, tcm.getRemainingSeconds(recent));
    }
}

/*
 * Takes the tutorial through all 15 quests in order. Before firing each quest's trigger, the test
 * fires the next quest's trigger and checks that the current quest did not advance. The mining
 * quest also checks that partial progress survives loadProgress. The system property is set to a
 * new temporary directory before init.
 */
package fun.velrivio.ciricbattle.client;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.network.PacketTutorialTrigger.TriggerType;
import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TutorialManagerTest {
    @Test
    void eachQuestAdvancesOnlyOnItsOwnTriggerAndProgressIsKept() throws Exception {
        System.setProperty("ciricbattle.gameDir", Files.createTempDirectory("ciricbattle").toString());
        Minecraft.createStandIn();
        TutorialManager t = TutorialManager.getInstance();
        t.init();
        AABB box = new AABB(0, 0, 0, 1, 1, 1);
        Runnable[] triggers = {
                () -> t.onScreenOpened("squad"), () -> t.onScreenOpened("upgrades"), t::onSettingsOpened,
                () -> t.onScreenOpened("contracts"), () -> t.onScreenOpened("shop"), t::onQuickBuyRmb, t::onQuickBuyUse,
                () -> t.onRegionEntered(new Region("quarry", box, RegionType.MINE)),
                () -> t.onBlockMined("minecraft:iron_ore", true), () -> t.onMoneyEarned(60), t::onMapOpened,
                () -> t.onServerTrigger(TriggerType.CAPTURE_REGION, "mid"),
                () -> t.onServerTrigger(TriggerType.TELEPORT_TO_REGION, "blue_base"),
                () -> t.onServerTrigger(TriggerType.BUY_ATTACHMENT, "tacz:sight_rmr_dot"), () -> t.onKeyInput(GLFW.GLFW_KEY_Y)};
        for (int i = 0; i < triggers.length; i++) {
            // The next quest's trigger, fired early, must leave the index at i; the last quest has
            // no next trigger.
            if (i + 1 < triggers.length) triggers[i + 1].run();
            assertEquals(i, t.getCurrentQuestIndex());
            triggers[i].run();
            // Index 8 is the iron ore quest. Mining stone with false must not count. One ore
            // trigger plus eight more give progress 9, which survives loadProgress, and a tenth
            // run moves on to index 9.
            if (i == 8) {
                t.onBlockMined("minecraft:stone", false);
                for (int n = 0; n < 8; n++) triggers[i].run();
                assertEquals(9, t.getCurrentProgress());
                t.loadProgress();
                assertEquals(9, t.getCurrentProgress());
                triggers[i].run();
            }
            // The money trigger of 60 runs a second time at index 9 before the loop moves on.
            if (i == 9) triggers[i].run();
        }
        assertEquals(true, t.isCompleted());
    }
}

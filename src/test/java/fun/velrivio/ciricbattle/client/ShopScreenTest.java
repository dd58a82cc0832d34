/*
 * Opens the shop as a non-operator player standing on his own team's base and clicks cards that
 * must be refused. The setup gives each card its reason for refusal: the free starter weapon and
 * ammo are recorded as used, a tier 1 chestplate is worn, the boat's team cooldown is running, and
 * the player already holds 5 apples and a gun from a heavy category added by the test. The first
 * clicks must add no server-side message. The last two must show the limit texts, and the 1000
 * points set beforehand must stay untouched.
 */
package fun.velrivio.ciricbattle.client;

import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.GunMod;
import fun.velrivio.ciricbattle.common.capability.PointsProvider;
import fun.velrivio.ciricbattle.jobs.JobTest;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncVehicleCooldowns;
import fun.velrivio.ciricbattle.server.ShopConfig;
import fun.velrivio.ciricbattle.server.VehicleCooldownManager;
import fun.velrivio.ciricbattle.server.command.ShopCommand;
import fun.velrivio.ciricbattle.server.shop.FreeStarterManager;
import java.util.List;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopScreenTest extends JobTest {
    /** Hides JobTest's: Steve is no operator here (so that permissions lock), put by the console in blue on its base. */
    @BeforeAll
    protected static void startGame() throws Exception {
        start(false);
        // These run through the console source because Steve has no operator rights. The region
        // spans 0 to 20 on x and z, so the later teleport to 10 64 10 lands inside blue's base.
        for (String c : new String[] {"team add blue", "team join blue Steve", "battlecraft region create blue_base base 0 60 0 20 80 20",
                "battlecraft region owner blue_base blue", "battlecraft game start 100"}) {
            game.server.getCommands().performPrefixedCommand(game.server.createCommandSourceStack(), c);
        }
        run("tp 10 64 10", "tick");
    }

    @Test
    void refusedCardsSendNoPurchase() throws Exception {
        ShopConfig.Category heavy = new ShopConfig.Category();
        heavy.name = "Тяжёлое";
        heavy.tier = 1;
        // A fresh Entry has price 0 and count 1 and needs no permission.
        heavy.items.add(new ShopConfig.Entry());
        heavy.items.getFirst().itemId = "tacz:modern_kinetic_gun";
        heavy.items.getFirst().nbt = "{GunId:\"tacz:rpg7\"}";
        // Added to the live catalogue before ShopCommand sends the shop, so the client receives
        // the new card.
        ShopConfig.get().categories.add(heavy);
        // The held gun carries the card's NBT, matching the heavy-weapon limit of 1 named in the
        // expected message.
        steve.getInventory().setItem(0, tagged(new ItemStack(GunMod.MODERN_KINETIC_GUN), heavy.items.getFirst().nbt));
        // Five apples match the limit of 5 named in the expected message.
        steve.getInventory().setItem(1, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 5));
        steve.setItemSlot(EquipmentSlot.CHEST, tagged(new ItemStack(Items.IRON_CHESTPLATE), "{BattleCraftTier:1}"));
        FreeStarterManager.recordFreeWeapon(steve.getUUID());
        for (int i = 0; i < 4; i++) FreeStarterManager.recordFreeAmmo(steve.getUUID());
        FreeStarterManager.syncToPlayer(steve);
        VehicleCooldownManager cooldowns = VehicleCooldownManager.get(game.server.overworld());
        cooldowns.startCooldown("blue", "minecraft:boat");
        // The cooldown is sent to the client directly so the boat card reflects it.
        PacketHandler.sendToPlayer(new PacketSyncVehicleCooldowns(cooldowns.getAllCooldowns("blue")), steve);
        ShopCommand.sendShopDataToPlayer(steve);
        // Enough points for every card, so only the rules above can refuse a purchase.
        PointsProvider.get(steve).setPoints(1000);
        run("tick", "key B");
        // Server-side message count so far; the refused clicks below must not add to it.
        int told = steve.messages.size();

        run("click 170 100", "click 225 130"); // free pistol and its free ammo, both used up
        run("click 53 110", "click 190 100"); // iron chestplate while wearing one of that tier
        run("click 53 133", "click 280 100"); // totem locked by its permission
        run("click 53 180", "click 190 100"); // boat on cooldown
        assertEquals(told, steve.messages.size());
        run("click 53 133", "click 190 100", "click 53 203", "click 170 100"); // apple limit, launcher limit
        List<String> shown = game.minecraft.player.messages;
        assertEquals(List.of("§cПокупка невозможна: достигнут лимит этого предмета (5)!",
                "§cПокупка невозможна: у вас уже максимальное количество тяжелого вооружения (1)!"), shown.subList(shown.size() - 2, shown.size()));
        // No clicked card cost any points.
        assertEquals(1000, PointsProvider.get(steve).getPoints());
    }
}

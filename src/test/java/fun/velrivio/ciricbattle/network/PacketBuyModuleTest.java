/*
 * Sends module buy packets for various hotbar slots and checks that each refusal leaves the points
 * and the gun unchanged. gun builds a TACZ gun tagged with its id and tier, and fit sends
 * PacketBuyModule for a slot, module id and tier.
 */
package fun.velrivio.ciricbattle.network;

import static fun.velrivio.ciricbattle.jobs.JobTest.tagged;
import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.GunMod;
import fun.velrivio.ciricbattle.common.capability.PointsProvider;
import fun.velrivio.ciricbattle.server.ModuleConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class PacketBuyModuleTest extends PacketTest {
    static ItemStack gun(String id, int tier) throws Exception {
        return tagged(new ItemStack(GunMod.MODERN_KINETIC_GUN), "{GunId:\"" + id + "\",BattleCraftTier:" + tier + "}");
    }

    static String fit(ServerPlayer p, int slot, String module, int tier) {
        return handle(p, new PacketBuyModule(slot, ResourceLocation.parse(module), tier), PacketBuyModule::handle);
    }

    @Test
    void moduleRefusalsInstallNothingAndTakeNoMoney() throws Exception {
        ModuleConfig.get().modules.add(new ModuleConfig.Entry("tacz:muzzle_vip", 1, 10, null, "group.vip"));
        ServerPlayer p = join("Fitter", "blue", 0);
        // Slot 0 is a tier-1 glock_17, 1 a tier-1 ak47, 2 an iron sword and 3 a tier-2 glock_17;
        // each check below picks the slot that trips it.
        p.getInventory().setItem(0, gun("tacz:glock_17", 1));
        p.getInventory().setItem(1, gun("tacz:ak47", 1));
        p.getInventory().setItem(2, new ItemStack(Items.IRON_SWORD));
        p.getInventory().setItem(3, gun("tacz:glock_17", 2));
        String rmr = "tacz:sight_rmr_dot";

        assertEquals("В руках должно быть оружие TACZ!", fit(p, 2, rmr, 1));
        assertEquals("Этот модуль предназначен для оружия 2 тира!", fit(p, 0, rmr, 2));
        assertEquals("Этот тир оружия ещё недоступен!", fit(p, 3, rmr, 2));
        assertEquals("Модуль не найден в магазине!", fit(p, 0, "tacz:grip_none", 1));
        assertEquals("У вас нет прав на покупку этого модуля!", fit(p, 0, "tacz:muzzle_vip", 1));
        // With 0 points, the 50 $ module cannot be paid for.
        assertEquals("Недостаточно очков для покупки модуля! (50 $)", fit(p, 0, rmr, 1));
        // 100 points pass the money check so that the later refusals can be reached.
        PointsProvider.get(p).setPoints(100);
        assertEquals("Этот модуль не подходит к данному оружию!", fit(p, 1, rmr, 1));
        // 50 64 50 is off the base.
        p.teleportTo(50, 64, 50);
        assertEquals("Покупка модулей доступна только на базе!", fit(p, 0, rmr, 1));
        assertEquals(100, points(p));
        // The tag of the gun in slot 0 still matches a fresh tier-1 glock_17, so nothing was
        // installed.
        assertEquals(GunMod.tag(gun("tacz:glock_17", 1)), GunMod.tag(p.getInventory().getItem(0)));
    }
}

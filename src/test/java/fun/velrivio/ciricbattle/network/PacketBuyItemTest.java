/*
 * Sends shop buy packets straight to the server handler, checks each refusal message, and checks
 * that refused buys take no points and give no items. buy wraps PacketBuyItem with its category,
 * tier, item index and ammo flag, and returns the string handle gives back, which is compared here
 * with the refusal text.
 */
package fun.velrivio.ciricbattle.network;

import static fun.velrivio.ciricbattle.jobs.JobTest.tagged;
import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.GunMod;
import fun.velrivio.ciricbattle.common.capability.PointsProvider;
import fun.velrivio.ciricbattle.server.ShopConfig;
import fun.velrivio.ciricbattle.server.VehicleCooldownManager;
import fun.velrivio.ciricbattle.server.shop.FreeStarterManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class PacketBuyItemTest extends PacketTest {
    static String buy(ServerPlayer p, String category, int tier, int index, boolean ammo) {
        return handle(p, new PacketBuyItem(category, tier, index, ammo), PacketBuyItem::handle);
    }

    @Test
    void itemRefusalsTakeNoPointsAndGiveNothing() throws Exception {
        ShopConfig.Entry rpg = new ShopConfig.Entry();
        rpg.itemId = "tacz:modern_kinetic_gun";
        rpg.nbt = "{GunId:\"tacz:rpg7\"}";
        rpg.price = 100;
        // An RPG entry priced 100 is appended to the first category.
        ShopConfig.get().categories.get(0).items.add(rpg);
        ServerPlayer p = join("Buyer", "blue", 1000);
        // Recording a free weapon uses up the one allowed per life, so the free weapon buy is
        // refused.
        FreeStarterManager.recordFreeWeapon(p.getUUID());
        p.getInventory().setItem(0, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 5));
        // A held gun with the RPG's NBT fills the heavy weapon limit of 1.
        p.getInventory().setItem(1, tagged(new ItemStack(GunMod.MODERN_KINETIC_GUN), rpg.nbt));
        // A tier-1 chestplate makes the tier-1 armour buy count as already equipped.
        p.setItemSlot(EquipmentSlot.CHEST, tagged(new ItemStack(Items.IRON_CHESTPLATE), "{BattleCraftTier:1}"));

        assertEquals("Этот предмет недоступен в вашем текущем тире!", buy(p, "Броня", 2, 0, false));
        assertEquals("Вы уже получили бесплатное оружие в этой жизни (1/1)!", buy(p, "Оружие", 1, 0, false));
        assertEquals("У вас нет прав для покупки этого товара! Необходимое право: group.vip", buy(p, "Расходники", 1, 1, false));
        // Five enchanted golden apples in slot 0 meet the limit of 5.
        assertEquals("Покупка невозможна: превышен лимит этого предмета (Лимит: 5, у вас: 5)", buy(p, "Расходники", 1, 0, false));
        assertEquals("Покупка невозможна: у вас уже максимальное количество тяжелого вооружения (1)!", buy(p, "Оружие", 1, 4, false));
        assertEquals("ЭКИПИРОВАНО: У вас уже есть предметы этого или более высокого уровня!", buy(p, "Броня", 1, 0, false));
        assertEquals(1000, points(p));
        // With only 10 points left, the sword cannot be paid for.
        PointsProvider.get(p).setPoints(10);
        assertEquals("Недостаточно очков для покупки Iron Sword", buy(p, "Оружие", 1, 3, false));
        assertEquals(10, points(p));
        // Only the apples and the gun remain in the main inventory; the chestplate is worn and not
        // counted there.
        assertEquals(2, p.getInventory().items.stream().filter(s -> !s.isEmpty()).count());
    }

    @Test
    void ammoRefusals() {
        ServerPlayer p = join("Gunner", "blue", 0);
        // Four recorded free ammo claims use up the 4 allowed.
        for (int i = 0; i < 4; i++) FreeStarterManager.recordFreeAmmo(p.getUUID());
        assertEquals("Для этого предмета нет подходящих патронов!", buy(p, "Оружие", 1, 3, true));
        assertEquals("Лимит бесплатных патронов исчерпан (4/4)!", buy(p, "Оружие", 1, 0, true));
        // With 0 points, even 1 $ of ammo cannot be paid.
        assertEquals("Недостаточно очков для покупки патронов (1 $)", buy(p, "Оружие", 1, 1, true));
        assertTrue(p.getInventory().items.stream().allMatch(ItemStack::isEmpty));
    }

    /** The vehicle job shows the refusal off the base (and its shop screen blocks a card on cooldown). */
    @Test
    void vehicleOnCooldown() {
        ServerPlayer p = join("Driver", "blue", 1000);
        VehicleCooldownManager.get(server.overworld()).startCooldown("blue", "minecraft:boat");
        // The team cooldown started just before refuses the boat, and the 1000 points stay.
        assertTrue(buy(p, "Техника", 1, 0, false).startsWith("Эта техника на перезарядке! Осталось: "));
        assertEquals(1000, points(p));
    }
}

/*
 * Checks that a specific-vehicle contract keeps its type, target, target name key and reward both
 * through the network buffer codec and through NBT save and load.
 */
package fun.velrivio.ciricbattle.common.contract;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.network.RegistryFriendlyByteBuf;
import org.junit.jupiter.api.Test;

class ContractTest {
    private final Contract contract = new Contract("c1", ContractType.DESTROY_SPECIFIC_VEHICLE, "Ликвидация",
            "Уничтожьте указанную технику противника", "minecraft:boat", "entity.minecraft.boat", 1, 250);

    @Test
    void contractCrossesTheNetworkAndNbtWhole() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        contract.encode(buf);
        // The same assertions run on the decoded copy and on the NBT copy.
        for (Contract copy : new Contract[]{Contract.decode(buf), Contract.load(contract.save())}) {
            assertEquals(ContractType.DESTROY_SPECIFIC_VEHICLE, copy.getType());
            assertEquals("minecraft:boat", copy.getTargetId());
            assertEquals("entity.minecraft.boat", copy.getTargetNameKey());
            assertEquals(250, copy.getRewardMoney());
        }
    }
}

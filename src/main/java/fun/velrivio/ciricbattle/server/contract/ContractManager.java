/*
 * Keeps each player's contract state in world saved data: three offers, at most one active
 * contract, its progress and three cooldown end times. Client requests arrive through
 * acceptContract, cancelContract and rerollOffers, and game events call addProgress. Every state
 * change is marked dirty and followed by syncToPlayer, which also tops the offers up before
 * sending them. New offers come from fill, which draws distinct contract types and, for the
 * specific-vehicle type, a vehicle id found in the shop catalogue. save and load map the whole
 * table to and from NBT under the key Players.
 */
package fun.velrivio.ciricbattle.server.contract;

import fun.velrivio.ciricbattle.common.contract.Contract;
import fun.velrivio.ciricbattle.common.contract.ContractType;
import fun.velrivio.ciricbattle.network.PacketBuyItem;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncContracts;
import fun.velrivio.ciricbattle.server.ShopConfig;
import fun.velrivio.ciricbattle.server.economy.EconomyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.fml.ModList;

public class ContractManager extends SavedData {
    /**
     * Five minutes in milliseconds. It is shared by the cancel, take and reroll cooldowns, and
     * each of them keeps its own end time.
     */
    private static final long COOLDOWN_MS = 300_000L;
    private static final int OFFERS = 3;
    private static final Random RANDOM = new Random();

    /**
     * Keyed by player UUID. Entries are created on demand by data and never removed.
     */
    private final Map<UUID, PlayerContracts> players = new HashMap<>();

    private static class PlayerContracts {
        final List<Contract> offers = new ArrayList<>();
        Contract active;
        int progress;
        /**
         * Wall-clock end times in epoch milliseconds, 0 when never set. Because they are absolute
         * and saved as they are, cooldowns keep running while the server is stopped.
         */
        long cancelEnd, takeEnd, rerollEnd;
    }

    public static ContractManager get(ServerLevel level) {
        // Always stored in the overworld's data storage, whatever level is passed, so the whole
        // server shares one instance under ciricbattle_contracts. load runs when saved data
        // exists, and the constructor runs otherwise.
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(ContractManager::new, ContractManager::load, null), "ciricbattle_contracts");
    }

    public void syncToPlayer(ServerPlayer p, boolean openScreen) {
        PlayerContracts pc = data(p);
        // A new player has no offers, so the first sync fills all three.
        if (pc.offers.size() < OFFERS) {
            fill(pc.offers);
            setDirty();
        }
        // Sends a copy of the offers and the whole seconds left on each cooldown; openScreen is
        // passed through unchanged.
        PacketHandler.sendToPlayer(new PacketSyncContracts(new ArrayList<>(pc.offers), pc.active, pc.progress,
                secondsLeft(pc.cancelEnd), secondsLeft(pc.takeEnd), secondsLeft(pc.rerollEnd), openScreen), p);
    }

    public void acceptContract(ServerPlayer p, String id) {
        PlayerContracts pc = data(p);
        // The active check comes before the take cooldown, so a player with a contract gets this
        // message even while the cooldown runs.
        if (pc.active != null) {
            p.sendSystemMessage(Component.literal("У вас уже есть активный контракт! Выполните или отмените его.").withStyle(ChatFormatting.RED));
            return;
        }
        int take = secondsLeft(pc.takeEnd);
        if (take > 0) {
            // take is in whole seconds, so 125 shows as 02:05.
            p.sendSystemMessage(Component.literal(String.format("Следующий контракт доступен через %02d:%02d", take / 60, take % 60)).withStyle(ChatFormatting.RED));
            return;
        }
        // An id not among the offers changes nothing, but the sync below still runs and refreshes
        // the client.
        Contract offer = pc.offers.stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
        if (offer != null) {
            pc.offers.remove(offer);
            // Refilling at once keeps three offers. fill skips the types still on offer, so the
            // replacement differs in type from the two that remain.
            fill(pc.offers);
            pc.active = offer;
            pc.progress = 0;
            // The take cooldown starts when a contract is accepted, not when it is completed or
            // cancelled.
            pc.takeEnd = System.currentTimeMillis() + COOLDOWN_MS;
            setDirty();
            p.sendSystemMessage(Component.literal("Контракт принят: " + offer.getTitle()).withStyle(ChatFormatting.GREEN));
        }
        syncToPlayer(p, false);
    }

    public void cancelContract(ServerPlayer p) {
        PlayerContracts pc = data(p);
        // The cooldown is checked before the null check, so the cooldown message shows even with
        // no active contract. With no contract and no cooldown, the call returns silently without
        // a sync.
        if (secondsLeft(pc.cancelEnd) > 0) {
            p.sendSystemMessage(Component.literal("Отмена контракта доступна раз в 5 минут").withStyle(ChatFormatting.RED));
            return;
        }
        if (pc.active == null) return;
        pc.active = null;
        pc.progress = 0;
        pc.cancelEnd = System.currentTimeMillis() + COOLDOWN_MS;
        setDirty();
        p.sendSystemMessage(Component.literal("Контракт отменён.").withStyle(ChatFormatting.GREEN));
        syncToPlayer(p, false);
    }

    public void rerollOffers(ServerPlayer p) {
        PlayerContracts pc = data(p);
        if (secondsLeft(pc.rerollEnd) > 0) {
            p.sendSystemMessage(Component.literal("Обновление контрактов доступно раз в 5 минут").withStyle(ChatFormatting.RED));
            return;
        }
        // Clearing first means fill skips no types, and all three offers get new ids.
        pc.offers.clear();
        fill(pc.offers);
        pc.rerollEnd = System.currentTimeMillis() + COOLDOWN_MS;
        setDirty();
        syncToPlayer(p, false);
    }

    public void addProgress(ServerPlayer p, ContractType type, String targetId) {
        // Uses get rather than data, so events for players without a record create no entry.
        PlayerContracts pc = players.get(p.getUUID());
        if (pc == null || pc.active == null || pc.active.getType() != type) return;
        // Only the specific-vehicle type compares the target; every other type counts any event of
        // the matching type.
        if (type == ContractType.DESTROY_SPECIFIC_VEHICLE && !pc.active.getTargetId().equals(targetId)) return;
        pc.progress++;
        // For a KILL_PLAYERS contract from create, the fifth matching call reaches 5, pays 150 and
        // clears the contract along with its progress.
        if (pc.progress >= pc.active.getRequiredCount()) {
            EconomyManager.addMoney(p, pc.active.getRewardMoney(), "contract");
            p.sendSystemMessage(Component.literal("Контракт «" + pc.active.getTitle() + "» выполнен! +" + pc.active.getRewardMoney() + "$").withStyle(ChatFormatting.GREEN));
            pc.active = null;
            pc.progress = 0;
        }
        // Partial progress is saved and synced as well, so the client sees each step.
        setDirty();
        syncToPlayer(p, false);
    }

    private PlayerContracts data(ServerPlayer p) {
        return players.computeIfAbsent(p.getUUID(), k -> new PlayerContracts());
    }

    private static int secondsLeft(long end) {
        // Rounds up to whole seconds. 1500 ms left gives (1500 + 999) / 1000 = 2, and 1 ms gives
        // 1. An end in the past, or an unset end of 0, gives zero or less and is clamped to 0.
        return (int) Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }

    // Tops the offers up to 3, each of a type not yet offered
    private static void fill(List<Contract> offers) {
        // Rebuilt from the current shop catalogue on each call, from every entry for which
        // PacketBuyItem.extractVehicleId returns a non-null id.
        List<String> vehicles = new ArrayList<>();
        for (ShopConfig.Category c : ShopConfig.get().categories) {
            for (ShopConfig.Entry e : c.items) {
                String vehicleId = PacketBuyItem.extractVehicleId(e.itemId);
                if (vehicleId != null) vehicles.add(vehicleId);
            }
        }
        // ContractType has the five constants handled in create. Without SuperbWarfare, three of
        // them remain.
        List<ContractType> types = new ArrayList<>(List.of(ContractType.values()));
        // Only SuperbWarfare credits a destroyed vehicle (ServerEventHandler.onEntityLeave)
        boolean sbw = ModList.get().isLoaded("superbwarfare");
        if (!sbw) types.remove(ContractType.DESTROY_ANY_VEHICLE);
        if (!sbw || vehicles.isEmpty()) types.remove(ContractType.DESTROY_SPECIFIC_VEHICLE);
        offers.forEach(c -> types.remove(c.getType()));
        // Shuffling and then taking from the front gives each missing slot a distinct random type.
        Collections.shuffle(types, RANDOM);
        while (offers.size() < OFFERS) {
            offers.add(create(types.remove(0), vehicles));
        }
    }

    private static Contract create(ContractType type, List<String> vehicles) {
        // A random UUID gives each offer its own id, which acceptContract matches on.
        String id = UUID.randomUUID().toString();
        return switch (type) {
            case KILL_PLAYERS -> new Contract(id, type, "Зачистка", "Уничтожьте 5 вражеских бойцов", "", "", 5, 150);
            case DESTROY_ANY_VEHICLE -> new Contract(id, type, "Охота на технику", "Уничтожьте любую вражескую технику", "", "", 1, 200);
            case DESTROY_SPECIFIC_VEHICLE -> {
                // Any vehicle id from the shop list; fill only allows this type when that list is
                // non-empty.
                String vehicle = vehicles.get(RANDOM.nextInt(vehicles.size()));
                // The entity type's translation key, or an empty string when the id names no
                // registered entity type.
                String nameKey = EntityType.byString(vehicle).map(EntityType::getDescriptionId).orElse("");
                yield new Contract(id, type, "Ликвидация", "Уничтожьте указанную технику противника", vehicle, nameKey, 1, 250);
            }
            case CAPTURE_POINT -> new Contract(id, type, "Захват", "Захватите точку", "", "", 1, 200);
            case DEFEND_POINT -> new Contract(id, type, "Оборона", "Отразите атаку на свою точку", "", "", 1, 150);
        };
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Each player becomes one compound holding the UUID, the offers, an optional active
        // contract, the progress and the three end times.
        ListTag list = new ListTag();
        players.forEach((uuid, pc) -> {
            CompoundTag t = new CompoundTag();
            t.putUUID("Player", uuid);
            ListTag offers = new ListTag();
            pc.offers.forEach(c -> offers.add(c.save()));
            t.put("Offers", offers);
            if (pc.active != null) t.put("Active", pc.active.save());
            t.putInt("Progress", pc.progress);
            t.putLong("CancelEnd", pc.cancelEnd);
            t.putLong("TakeEnd", pc.takeEnd);
            t.putLong("RerollEnd", pc.rerollEnd);
            list.add(t);
        });
        tag.put("Players", list);
        return tag;
    }

    private static ContractManager load(CompoundTag tag, HolderLookup.Provider provider) {
        ContractManager manager = new ContractManager();
        ListTag list = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            PlayerContracts pc = new PlayerContracts();
            ListTag offers = t.getList("Offers", Tag.TAG_COMPOUND);
            for (int j = 0; j < offers.size(); j++) pc.offers.add(Contract.load(offers.getCompound(j)));
            // Active is only written while a contract is active, so a missing key loads as no
            // active contract.
            if (t.contains("Active")) pc.active = Contract.load(t.getCompound("Active"));
            // Missing numeric keys read as 0, which for the end times means no cooldown.
            pc.progress = t.getInt("Progress");
            pc.cancelEnd = t.getLong("CancelEnd");
            pc.takeEnd = t.getLong("TakeEnd");
            pc.rerollEnd = t.getLong("RerollEnd");
            manager.players.put(t.getUUID("Player"), pc);
        }
        return manager;
    }
}

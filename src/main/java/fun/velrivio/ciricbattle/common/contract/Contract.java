/*
 * Describes a contract, with its type, text, target, required count and money reward, and gives it
 * two serialized forms: a byte-buffer form for the network (encode/decode) and an NBT form for
 * storage (save/load). Each pair writes and reads the same eight fields in the same order. A null
 * target id or name key is stored as an empty string, so a round-tripped contract holds "" rather
 * than null. load returns null for a tag it cannot rebuild.
 */
package fun.velrivio.ciricbattle.common.contract;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public class Contract {
    private final String id;
    private final ContractType type;
    private final String title;
    private final String description;
    private final String targetId;
    private final String targetNameKey;
    private final int requiredCount;
    private final int rewardMoney;

    public Contract(String id, ContractType type, String title, String description,
                    String targetId, String targetNameKey, int requiredCount, int rewardMoney) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.targetId = targetId;
        // Only the name key is defaulted here; targetId is kept as given, so getTargetId can
        // return null for a contract built directly but returns "" after decode or load.
        this.targetNameKey = targetNameKey != null ? targetNameKey : "";
        this.requiredCount = requiredCount;
        this.rewardMoney = rewardMoney;
    }

    public String getId() { return id; }
    public ContractType getType() { return type; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getTargetId() { return targetId; }
    public String getTargetNameKey() { return targetNameKey; }
    public int getRequiredCount() { return requiredCount; }
    public int getRewardMoney() { return rewardMoney; }

    // --- Network Serialization ---

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(id);
        // writeEnum sends the constant's ordinal, so reordering ContractType constants changes how
        // already-encoded contracts are read on the other side.
        buf.writeEnum(type);
        buf.writeUtf(title);
        buf.writeUtf(description);
        // A null targetId is written as "" so writeUtf gets a string; decode then yields "" for
        // it, not null.
        buf.writeUtf(targetId != null ? targetId : "");
        buf.writeUtf(targetNameKey != null ? targetNameKey : "");
        buf.writeInt(requiredCount);
        buf.writeInt(rewardMoney);
    }

    public static Contract decode(FriendlyByteBuf buf) {
        String id = buf.readUtf();
        // Reads must follow encode's order exactly; swapping any two reads shifts every later
        // field and misreads the buffer.
        ContractType type = buf.readEnum(ContractType.class);
        String title = buf.readUtf();
        String description = buf.readUtf();
        String targetId = buf.readUtf();
        String targetNameKey = buf.readUtf();
        int requiredCount = buf.readInt();
        int rewardMoney = buf.readInt();

        return new Contract(id, type, title, description, targetId, targetNameKey, requiredCount, rewardMoney);
    }

    // --- NBT Serialization ---

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Id", id);
        // The type is stored by constant name rather than ordinal, so reordering constants is safe
        // for saved data but renaming one is not.
        tag.putString("Type", type.name());
        tag.putString("Title", title);
        tag.putString("Description", description);
        tag.putString("TargetId", targetId != null ? targetId : "");
        tag.putString("TargetNameKey", targetNameKey != null ? targetNameKey : "");
        tag.putInt("RequiredCount", requiredCount);
        tag.putInt("RewardMoney", rewardMoney);
        return tag;
    }

    public static Contract load(CompoundTag tag) {
        try {
            String id = tag.getString("Id");
            // valueOf throws on an unknown or empty name, for example a constant renamed since the
            // tag was written; the catch below turns that into a null return. Missing string keys
            // read as "" and missing int keys as 0.
            ContractType type = ContractType.valueOf(tag.getString("Type"));
            String title = tag.getString("Title");
            String description = tag.getString("Description");
            String targetId = tag.getString("TargetId");
            String targetNameKey = tag.getString("TargetNameKey");
            int requiredCount = tag.getInt("RequiredCount");
            int rewardMoney = tag.getInt("RewardMoney");

            return new Contract(id, type, title, description, targetId, targetNameKey, requiredCount, rewardMoney);
        } catch (Exception e) {
            // Callers get null rather than an exception, so they must check for null before using
            // the result.
            return null;
        }
    }
}

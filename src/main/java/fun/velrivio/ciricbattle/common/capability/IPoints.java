/*
 * A points counter that can be saved to NBT, with one nested implementation. setPoints and
 * addPoints clamp the result at zero, while removePoints either takes the full amount or changes
 * nothing and reports failure.
 */
package fun.velrivio.ciricbattle.common.capability;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public interface IPoints extends INBTSerializable<CompoundTag> {
    int getPoints();

    void setPoints(int points);

    void addPoints(int points);

    boolean removePoints(int points);

    void copyFrom(IPoints other);

    class Implementation implements IPoints {
        private int points;

        @Override
        public int getPoints() {
            return points;
        }

        @Override
        public void setPoints(int points) {
            // Negative input is stored as 0, e.g. setPoints(-5) leaves 0.
            this.points = Math.max(0, points);
        }

        @Override
        public void addPoints(int points) {
            // A negative amount can subtract, but not below zero: 20 plus -30 gives 0, not -10.
            this.points = Math.max(0, this.points + points);
        }

        @Override
        public boolean removePoints(int points) {
            // Zero or negative amounts count as a successful removal and leave the balance
            // unchanged.
            if (points <= 0) {
                return true;
            }
            // With 50 points, removing 30 leaves 20 and returns true; removing 60 leaves 50 and
            // returns false.
            if (this.points >= points) {
                this.points -= points;
                return true;
            }
            return false;
        }

        @Override
        public void copyFrom(IPoints other) {
            this.points = other.getPoints();
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("points", points);
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            // An absent "points" key reads as 0, and the loaded value is not clamped.
            this.points = nbt.getInt("points");
        }
    }
}

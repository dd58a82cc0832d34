// Stand-in of the host (PlayerRevive): not the real code; written for CiricBattle from its call sites.
package team.creative.playerrevive.api;

/** A player's bleeding state: whether they are knocked down. */
public interface IBleeding {
    boolean isBleeding();
}

/*
 * Holds one player's counters for a match, mutated through the add and set methods, from which a
 * score and a K/D ratio are derived on demand. The fields are written to a FriendlyByteBuf by
 * encode and rebuilt by decode in the same fixed order, so the two methods must change together.
 * copy produces a separate object with the same values.
 */
package fun.velrivio.ciricbattle.common.stats;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Per-player match stats.
 * Serialisable to/from {@link FriendlyByteBuf} for network transfer.
 */
public class PlayerMatchStats {

    private final UUID uuid;
    private String nickname;
    private String teamName;

    private int killsInfantry;
    private int killsVehicle;
    private int deaths;
    private int captures;
    private int vehiclesDestroyed;
    private int ping;

    public PlayerMatchStats(UUID uuid, String nickname, String teamName) {
        // A null UUID is replaced by a random one, and null names fall back to "Unknown" and the
        // empty string, so encode never sees a null field.
        this.uuid = uuid != null ? uuid : UUID.randomUUID();
        this.nickname = nickname != null ? nickname : "Unknown";
        this.teamName = teamName != null ? teamName : "";
        this.killsInfantry = 0;
        this.killsVehicle = 0;
        this.deaths = 0;
        this.captures = 0;
        this.vehiclesDestroyed = 0;
        this.ping = 0;
    }

    public PlayerMatchStats(UUID uuid, String nickname, String teamName,
                            int killsInfantry, int killsVehicle, int deaths,
                            int captures, int vehiclesDestroyed, int ping) {
        this.uuid = uuid != null ? uuid : UUID.randomUUID();
        this.nickname = nickname != null ? nickname : "Unknown";
        this.teamName = teamName != null ? teamName : "";
        this.killsInfantry = killsInfantry;
        this.killsVehicle = killsVehicle;
        this.deaths = deaths;
        this.captures = captures;
        this.vehiclesDestroyed = vehiclesDestroyed;
        this.ping = ping;
    }

    // ---- Accessors ----

    public UUID getUuid() { return uuid; }
    public String getNickname() { return nickname; }
    /**
     * A null nickname is ignored and the old value kept, whereas setTeamName turns null into the
     * empty string.
     */
    public void setNickname(String n) { if (n != null) this.nickname = n; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String t) { this.teamName = t != null ? t : ""; }
    public int getKillsInfantry() { return killsInfantry; }
    /**
     * The add methods accept any int, including negatives, and do not clamp the total.
     */
    public void addKillsInfantry(int n) { this.killsInfantry += n; }
    public int getKillsVehicle() { return killsVehicle; }
    public void addKillsVehicle(int n) { this.killsVehicle += n; }
    public int getTotalKills() { return killsInfantry + killsVehicle; }
    public int getDeaths() { return deaths; }
    public void addDeaths(int n) { this.deaths += n; }
    public int getCaptures() { return captures; }
    public void addCaptures(int n) { this.captures += n; }
    public int getVehiclesDestroyed() { return vehiclesDestroyed; }
    public void addVehiclesDestroyed(int n) { this.vehiclesDestroyed += n; }
    public int getPing() { return ping; }
    public void setPing(int p) { this.ping = p; }

    /**
     * Computes a numeric score: kills * 100 + captures * 150 + vehicles destroyed * 200.
     */
    public int getScore() {
        // For example, 3 infantry and 2 vehicle kills, 1 capture and 1 vehicle destroyed give 500
        // + 150 + 200 = 850.
        return (killsInfantry + killsVehicle) * 100 + captures * 150 + vehiclesDestroyed * 200;
    }

    /**
     * Computes K/D ratio rounded to one decimal. If deaths is 0, returns total kills as the ratio.
     */
    public float getKdRatio() {
        int kills = getTotalKills();
        // With zero deaths the ratio is the raw kill count, so 5 kills gives 5.0 rather than
        // dividing by zero.
        if (deaths == 0) return kills;
        // Scaling by ten, rounding and dividing back keeps one decimal: 7 kills over 3 deaths
        // gives 23.33, rounded to 23, giving 2.3.
        return Math.round(((float) kills / deaths) * 10f) / 10f;
    }

    // ---- Network serialisation ----

    public void encode(FriendlyByteBuf buf) {
        // This write order must match the read order in decode exactly.
        buf.writeUUID(uuid);
        buf.writeUtf(nickname);
        buf.writeUtf(teamName);
        buf.writeInt(killsInfantry);
        buf.writeInt(killsVehicle);
        buf.writeInt(deaths);
        buf.writeInt(captures);
        buf.writeInt(vehiclesDestroyed);
        buf.writeInt(ping);
    }

    public static PlayerMatchStats decode(FriendlyByteBuf buf) {
        UUID uuid = buf.readUUID();
        String nickname = buf.readUtf();
        String teamName = buf.readUtf();
        int killsInf = buf.readInt();
        int killsVeh = buf.readInt();
        int deaths = buf.readInt();
        int captures = buf.readInt();
        int vehicles = buf.readInt();
        int ping = buf.readInt();
        // The decoded values go through the full constructor, so its null defaults apply here too.
        return new PlayerMatchStats(uuid, nickname, teamName, killsInf, killsVeh, deaths, captures, vehicles, ping);
    }

    /**
     * Creates a copy of this stats object.
     */
    public PlayerMatchStats copy() {
        return new PlayerMatchStats(uuid, nickname, teamName, killsInfantry, killsVehicle,
                deaths, captures, vehiclesDestroyed, ping);
    }
}

/*
 * Immutable value holding a capture zone for radar display: its region name, owning team, centre
 * coordinates and radius, all fixed at construction and exposed only through getters.
 */
package fun.velrivio.ciricbattle.common.capture;

public class CaptureRadarZone {
    private final String regionName;
    private final String team;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;

    public CaptureRadarZone(String regionName, String team, double x, double y, double z, float radius) {
        this.regionName = regionName;
        this.team = team;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public String getRegionName() { return regionName; }
    public String getTeam() { return team; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getRadius() { return radius; }
}

/*
 * Holds the client's point count in one static field, replaced by setPoints.
 */
package fun.velrivio.ciricbattle.client;

public class ClientPoints {
    private static int points = 0;

    public static void setPoints(int p) {
        points = p;
    }

    public static int getPoints() {
        return points;
    }
}

/*
 * Static client state for team scores, average kill/death figures, the winning score and whether a
 * game is running, each overwritten by its setter or by update. The maps are stored as passed, not
 * copied, and update leaves teamAvgKDs untouched.
 */
package fun.velrivio.ciricbattle.client;

/**
 * Stores local copy of team data received from server
 */
public class ClientTeamData {
    /**
     * Starts true, so the game counts as active until it is set otherwise.
     */
    private static boolean gameActive = true;
    private static java.util.Map<String, Integer> teamPoints = new java.util.HashMap<>();
    private static java.util.Map<String, Double> teamAvgKDs = new java.util.HashMap<>();
    private static int winningScore = 0;

    public static boolean isGameActive() {
        return gameActive;
    }

    public static void setGameActive(boolean active) {
        gameActive = active;
    }

    public static java.util.Map<String, Integer> getTeamPoints() {
        return teamPoints;
    }

    public static void setTeamPoints(java.util.Map<String, Integer> points) {
        teamPoints = points;
    }

    public static java.util.Map<String, Double> getTeamAvgKDs() {
        return teamAvgKDs;
    }

    public static void setTeamAvgKDs(java.util.Map<String, Double> stats) {
        teamAvgKDs = stats;
    }

    public static int getWinningScore() {
        return winningScore;
    }

    public static void setWinningScore(int score) {
        winningScore = score;
    }

    public static void update(java.util.Map<String, Integer> points, int score, boolean active) {
        teamPoints = points;
        winningScore = score;
        gameActive = active;
    }
}

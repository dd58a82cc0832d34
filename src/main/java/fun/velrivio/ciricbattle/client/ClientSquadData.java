/*
 * Holds the last squad update as static state: update turns a null team into an empty string and
 * null members into an empty list, and the index stays -1 until the first update.
 */
package fun.velrivio.ciricbattle.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores local copy of squad data received from server
 */
public class ClientSquadData {
    private static String teamName = "";
    private static int yourSquadIndex = -1;
    private static List<List<String>> squadMembers = new ArrayList<>();

    public static void update(String team, int your, List<List<String>> members) {
        teamName = team != null ? team : "";
        yourSquadIndex = your;
        squadMembers = members != null ? members : new ArrayList<>();
    }

    public static String getTeamName() {
        return teamName;
    }

    public static int getYourSquadIndex() {
        return yourSquadIndex;
    }

    public static List<List<String>> getSquadMembers() {
        return squadMembers;
    }
}

/*
 * Holds one tutorial task as plain data: an id, title, description, type string, target, required
 * count and icon. Getters never return null, falling back to empty strings or to the OPEN_SCREEN
 * type, and never report a count below 1.
 */
package fun.velrivio.ciricbattle.client.tutorial;

/**
 * Один квест/задание для туториала.
 */
public class TutorialQuest {
    private String id = "";
    private String title = "";
    private String description = "";
    private String type = "OPEN_SCREEN";
    private String target = "";
    private int requiredCount = 1;
    private String icon = "";

    /**
     * Leaves every field at its declared default.
     */
    public TutorialQuest() {}

    public TutorialQuest(String id, String title, String description, String type, String target, int requiredCount) {
        // Delegates with an empty icon.
        this(id, title, description, type, target, requiredCount, "");
    }

    public TutorialQuest(String id, String title, String description, String type, String target,
                         int requiredCount, String icon) {
        this.id = id; this.title = title; this.description = description;
        this.type = type; this.target = target; this.requiredCount = requiredCount;
        this.icon = icon;
    }

    public String getId() { return id != null ? id : ""; }
    public String getTitle() { return title != null ? title : ""; }
    public String getDescription() { return description != null ? description : ""; }
    public String getType() { return type != null ? type : "OPEN_SCREEN"; }
    public String getTarget() { return target != null ? target : ""; }
    /**
     * Zero or negative counts read back as 1, e.g. requiredCount = -3 gives 1.
     */
    public int getRequiredCount() { return Math.max(1, requiredCount); }
    public String getIcon() { return icon != null ? icon : ""; }
}

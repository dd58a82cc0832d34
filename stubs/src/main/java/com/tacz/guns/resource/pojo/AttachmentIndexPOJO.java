// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.pojo;

import com.tacz.guns.api.item.attachment.AttachmentType;

/** Besides the real fields, the sight data a pack's display file gives (zoom, scope, sight) for the client index. */
public class AttachmentIndexPOJO {
    private String name;
    private String tooltip;
    private AttachmentType type = AttachmentType.NONE;
    private float[] zoom;
    private boolean scope;
    private boolean sight;

    public String getName() { return name; }

    public String getTooltip() { return tooltip; }

    public AttachmentType getType() { return type; }

    public float[] getZoom() { return zoom; }

    public boolean isScope() { return scope; }

    public boolean isSight() { return sight; }
}

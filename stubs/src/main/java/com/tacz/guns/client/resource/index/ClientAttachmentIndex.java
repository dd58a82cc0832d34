// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.client.resource.index;

import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.pojo.AttachmentIndexPOJO;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;

/** The client's view of an attachment of the pack: its name, data and sight properties. */
public class ClientAttachmentIndex {
    private final AttachmentIndexPOJO pojo;
    private final AttachmentData data;

    public ClientAttachmentIndex(CommonAttachmentIndex common) {
        this.pojo = common.getPojo();
        this.data = common.getData();
    }

    public String getName() { return pojo.getName(); }

    public AttachmentData getData() { return data; }

    public boolean isScope() { return pojo.isScope(); }

    public boolean isSight() { return pojo.isSight(); }

    public float[] getZoom() { return pojo.getZoom(); }

    public String getTooltipKey() { return pojo.getTooltip(); }
}

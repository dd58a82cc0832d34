// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.index;

import com.google.gson.annotations.SerializedName;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.pojo.AttachmentIndexPOJO;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;

public class CommonAttachmentIndex {
    @SerializedName("pojo")
    private AttachmentIndexPOJO pojo;
    @SerializedName("data")
    private AttachmentData data = new AttachmentData();

    public AttachmentIndexPOJO getPojo() { return pojo; }

    public AttachmentData getData() { return data; }

    public AttachmentType getType() { return pojo.getType(); }
}

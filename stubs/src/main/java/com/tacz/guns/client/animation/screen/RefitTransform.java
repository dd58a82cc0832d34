// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.client.animation.screen;

import com.tacz.guns.api.item.attachment.AttachmentType;

/** Which attachment the refit screen's camera looks at. */
public class RefitTransform {
    private static AttachmentType currentTransformType = AttachmentType.NONE;

    public static AttachmentType getCurrentTransformType() { return currentTransformType; }

    public static boolean changeRefitScreenView(AttachmentType type) {
        if (type == currentTransformType) return false;
        currentTransformType = type;
        return true;
    }
}

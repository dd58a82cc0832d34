// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.client.gui;

import com.tacz.guns.client.animation.screen.RefitTransform;
import com.tacz.guns.api.item.attachment.AttachmentType;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The refit screen of the held gun. TaCZ's own widgets and gun model are not stood in: other mods draw over it. */
public class GunRefitScreen extends Screen {
    public static final ResourceLocation SLOT_TEXTURE = ResourceLocation.fromNamespaceAndPath("tacz", "textures/gui/refit_slot.png");

    public GunRefitScreen() {
        super(Component.literal("Gun Refit"));
        RefitTransform.changeRefitScreenView(AttachmentType.NONE);
    }

    /** Rebuilds TaCZ's widgets (here none: the old ones are only cleared); TaCZ's refresh message calls it on the open screen. */
    @Override
    public void init() {
        clearWidgets();
    }

    @Override
    public boolean isPauseScreen() { return false; }
}

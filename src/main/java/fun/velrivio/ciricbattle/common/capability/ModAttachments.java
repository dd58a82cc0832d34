/*
 * Registers two player data attachments under the "ciricbattle" namespace: the points counter and
 * the virtual chest. Each is created by its implementation's no-argument constructor, saved
 * through that implementation's NBT methods, and marked copyOnDeath so the data carries over to
 * the respawned player. The suppliers resolve only after ATTACHMENT_TYPES has been registered on
 * the mod event bus.
 */
package fun.velrivio.ciricbattle.common.capability;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "ciricbattle");


    /**
     * The path "points" becomes the attachment id that saved player data is stored under.
     */
    public static final Supplier<AttachmentType<IPoints.Implementation>> POINTS =
            ATTACHMENT_TYPES.register("points", () -> AttachmentType
                    .serializable(IPoints.Implementation::new)
                    .copyOnDeath()
                    .build());


    public static final Supplier<AttachmentType<IVirtualChest.Implementation>> VIRTUAL_CHEST =
            ATTACHMENT_TYPES.register("virtual_chest", () -> AttachmentType
                    .serializable(IVirtualChest.Implementation::new)
                    .copyOnDeath()
                    .build());
}

// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

/** Implemented by Entity: one value per attachment type, created from the type's default on first use. */
public interface IAttachmentHolder {
    <T> T getData(Supplier<AttachmentType<T>> type);

    <T> boolean hasData(Supplier<AttachmentType<T>> type);
}

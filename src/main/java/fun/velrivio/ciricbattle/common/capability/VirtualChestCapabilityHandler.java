package fun.velrivio.ciricbattle.common.capability;

/**
 * Virtual chest data is a data attachment registered through DeferredRegister
 * (see ModAttachments.VIRTUAL_CHEST), so this class holds no registration logic.
 */
public class VirtualChestCapabilityHandler {
}

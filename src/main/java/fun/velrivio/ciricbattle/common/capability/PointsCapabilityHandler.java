package fun.velrivio.ciricbattle.common.capability;

/**
 * Points data is a data attachment registered through DeferredRegister (see ModAttachments.POINTS),
 * so this class holds no registration logic.
 */
public class PointsCapabilityHandler {
}

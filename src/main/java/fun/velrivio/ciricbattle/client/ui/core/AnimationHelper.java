/*
 * Two small UI animation helpers: a per-channel ARGB colour blend, and a float that eases toward a
 * target based on elapsed wall-clock time.
 */
package fun.velrivio.ciricbattle.client.ui.core;

/**
 * Плавные анимации интерфейса
 */
public class AnimationHelper {

    /**
     * Покомпонентная интерполяция ARGB-цвета, t ограничивается диапазоном 0..1.
     */
    public static int interpolateColor(int from, int to, float t) {
        t = Math.clamp(t, 0f, 1f);
        int result = 0;
        // Walks the four 8-bit channels from blue (shift 0) up to alpha (shift 24). The unsigned
        // shift keeps a set alpha bit from sign-extending. Example: 0xFF000000 to 0xFF0000FF at
        // t=0.5 gives blue round(127.5)=128, so the result is 0xFF000080.
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            int c = Math.round(a + (b - a) * t);
            result |= (c & 0xFF) << shift;
        }
        return result;
    }

    /**
     * Значение, которое экспоненциально приближается к цели по реальному времени.
     */
    public static class AnimFloat {
        private final float speed;
        private float value;
        private float target;
        private long lastNanos = -1L;

        public AnimFloat(float initial, float speed) {
            this.value = initial;
            this.target = initial;
            this.speed = speed;
        }

        public void setTarget(float target) {
            this.target = target;
        }

        public float get(float partialTick) {
            long now = System.nanoTime();
            // The first call only records the clock. Each later call closes the fraction 1 -
            // e^(-speed*dt) of the remaining gap, so the pace does not depend on frame rate; speed
            // 10 with dt 0.1 s closes about 63%. The value moves only when get is called, so after
            // a long pause it jumps almost to the target.
            if (lastNanos >= 0L) {
                float dt = (now - lastNanos) / 1_000_000_000f;
                value += (target - value) * (1f - (float) Math.exp(-speed * dt));
            }
            lastNanos = now;
            return value;
        }
    }
}

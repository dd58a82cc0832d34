// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /**
     * Only two modes here. Minecraft has more.
     */
    public enum Mode { TRIANGLE_STRIP, TRIANGLE_FAN }
}

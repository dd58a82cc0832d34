// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package com.mojang.blaze3d.vertex;

/** Takes vertices and keeps none: nothing is drawn here, so build() has no mesh to give. */
public class BufferBuilder implements VertexConsumer {
    @Override
    public VertexConsumer addVertex(float x, float y, float z) { return this; }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) { return this; }

    public MeshData build() { return null; }
}

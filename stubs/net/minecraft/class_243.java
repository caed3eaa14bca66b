package net.minecraft;

// Stand-in for Minecraft's Vec3d (class_243): a point in the world.
public record class_243(double x, double y, double z) {
    // of(Vec3i): the corner of a block
    public static class_243 method_24954(class_2338 pos) {
        return new class_243(pos.x(), pos.y(), pos.z());
    }
}

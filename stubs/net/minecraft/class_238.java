/*
 * Corners are stored as given; Minecraft's Box constructor sorts each pair into min and max.
 */
package net.minecraft;

// Stand-in for Minecraft's Box (class_238): an axis-aligned bounding box.
public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    // of(center, dx, dy, dz)
    public static class_238 method_30048(class_243 center, double dx, double dy, double dz) {
        return new class_238(center.x() - dx / 2, center.y() - dy / 2, center.z() - dz / 2,
                center.x() + dx / 2, center.y() + dy / 2, center.z() + dz / 2);
    }

    // expand(d)
    public class_238 method_1014(double d) {
        return new class_238(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    public boolean intersects(class_238 other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }
}

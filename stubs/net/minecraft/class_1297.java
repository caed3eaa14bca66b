package net.minecraft;

// Stand-in for Minecraft's Entity (class_1297): a position, a size and whether it is removed.
public class class_1297 {
    private final double width;
    private final double height;
    private final double eyeHeight;
    private double x;
    private double y;
    private double z;
    private boolean removed;

    public class_1297(double width, double height, double eyeHeight) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void discard() {
        removed = true;
    }

    // isAlive()
    public boolean method_5805() {
        // Removal alone decides here; Minecraft's LivingEntity, players included, is also dead at
        // zero health.
        return !removed;
    }

    // isRemoved()
    public boolean method_31481() {
        return removed;
    }

    // getBlockPos()
    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    // getBoundingBox()
    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    // getX()
    public double method_23317() {
        return x;
    }

    // getY()
    public double method_23318() {
        return y;
    }

    // getZ()
    public double method_23321() {
        return z;
    }

    // getEyePos()
    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight, z);
    }
}

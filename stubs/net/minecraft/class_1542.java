package net.minecraft;

// Stand-in for Minecraft's ItemEntity (class_1542): an item stack lying on the ground.
public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(double x, double y, double z, class_1799 stack) {
        super(0.25, 0.25, 0.2125);
        setPosition(x, y, z);
        this.stack = stack;
    }

    // getStack()
    public class_1799 method_6983() {
        return stack;
    }
}

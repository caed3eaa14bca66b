package net.minecraft;

// Stand-in for Minecraft's BlockState (class_2680): a block, with its light level where it is a light block.
public record class_2680(class_2248 block, int level) {
    // isAir()
    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    // isOf(block)
    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    // getBlock()
    public class_2248 method_26204() {
        return block;
    }

    // isSolid(): false for air, light and plants
    public boolean method_51367() {
        // Every other block is solid here, unlike in Minecraft.
        return !method_26215() && !method_27852(class_2246.field_31037) && !(block instanceof class_2261);
    }

    // with(LEVEL_15, level)
    public class_2680 method_11657(class_2758 property, int value) {
        return new class_2680(block, value);
    }

    @Override
    public String toString() {
        return method_27852(class_2246.field_31037) ? block + " " + level : block.toString();
    }
}

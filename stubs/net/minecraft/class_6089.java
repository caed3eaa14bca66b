package net.minecraft;

// Stand-in for Minecraft's LightBlock (class_6089): the invisible block that gives light.
public class class_6089 extends class_2248 {
    // LEVEL_15: the light level, 0..15
    public static final class_2758 field_31187 = new class_2758();

    public class_6089(String name) {
        super(name);
    }

    @Override
    public class_2680 method_9564() {
        return new class_2680(this, 15);
    }
}

package net.minecraft;

// Stand-in for Minecraft's Blocks (class_2246): the blocks the mod names.
public class class_2246 {
    // AIR
    public static final class_2248 field_10124 = new class_2248("air");
    // LIGHT
    public static final class_2248 field_31037 = new class_6089("light");
}

package net.minecraft;

// Stand-in for Minecraft's IntProperty (class_2758), the type of LightBlock.LEVEL_15.
public class class_2758 {
}

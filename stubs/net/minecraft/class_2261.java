package net.minecraft;

// Stand-in for Minecraft's PlantBlock (class_2261): grass, flowers and the like.
public class class_2261 extends class_2248 {
    public class_2261(String name) {
        super(name);
    }
}

package net.minecraft;

// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player on this client.
public class class_746 extends class_1657 {
}

package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

// Stand-in for Minecraft's MinecraftClient (class_310): its tick moves the world's time on, then runs END_CLIENT_TICK.
public class class_310 {
    // player
    public class_746 field_1724;
    // world
    public class_638 field_1687;

    public void tick() {
        if (field_1687 != null) {
            field_1687.time++;
        }
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(this));
    }
}

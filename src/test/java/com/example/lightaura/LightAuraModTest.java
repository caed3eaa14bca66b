/*
 * Exercises LightAura end to end on the stub client. start() prepares the settings file, runs
 * onInitializeClient() and installs a new world, and each tick() advances world time and runs the
 * END_CLIENT_TICK listeners. Each test then compares every light block in a fixed box with an
 * exact map of position to level, so a stray or leftover light fails it. Settings are checked both
 * through that light and through what the mod writes back to the file.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

// Drives the mod as the game does: onInitializeClient(), then client ticks; the working directory is target/game.
class LightAuraModTest {
    /**
     * Resolved against the working directory, which is also where the stub FabricLoader puts the
     * config directory.
     */
    private static final Path CONFIG = Path.of("config", "dynamic_lighting.properties");
    private static final class_2248 PLANT = new class_2261("short_grass");
    /**
     * Client and player belong to the test instance and outlive repeated start() calls; only the
     * world is replaced, so held items carry over.
     */
    private final class_310 client = new class_310();
    private class_638 world;
    private final class_746 player = new class_746();

    // Starts the mod with this settings file (none when null) on a new world; the player stands at (0, 64, 0), eyes at (0, 65, 0)
    private void start(String settings) throws IOException {
        // Each onInitializeClient() adds to the stub event's plain listener list; clearing it
        // first keeps a second start() in one test from leaving the previous mod instance ticking
        // too.
        ClientTickEvents.END_CLIENT_TICK.listeners.clear();
        Files.createDirectories(CONFIG.getParent());
        Files.deleteIfExists(CONFIG);
        if (settings != null) {
            Files.writeString(CONFIG, settings);
        }
        new LightAuraMod().onInitializeClient();
        world = new class_638();
        client.field_1687 = world;
        client.field_1724 = player;
        // Feet at (0.5, 64, 0.5) floor to block (0, 64, 0); the stub eye height 1.62 puts the eyes
        // at y 65.62, block (0, 65, 0).
        player.setPosition(0.5, 64, 0.5);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            client.tick();
        }
    }

    private static class_2338 pos(int x, int y, int z) {
        return new class_2338(x, y, z);
    }

    private static class_1799 stack(class_1792 item) {
        return new class_1799(item);
    }

    private class_1542 drop(class_1792 item, double x, double z) {
        class_1542 itemEntity = new class_1542(x, 64, z, stack(item));
        world.addEntity(itemEntity);
        return itemEntity;
    }

    // The light blocks around the player, with their levels
    private Map<class_2338, Integer> lights() {
        Map<class_2338, Integer> lights = new HashMap<>();
        // A 13 × 6 × 13 box, with x and z from -4 to 8 and y from 62 to 67; lights outside it are
        // not reported.
        for (int x = -4; x <= 8; x++) {
            for (int y = 62; y <= 67; y++) {
                for (int z = -4; z <= 8; z++) {
                    class_2680 state = world.method_8320(pos(x, y, z));
                    if (state.method_27852(class_2246.field_31037)) {
                        lights.put(pos(x, y, z), state.level());
                    }
                }
            }
        }
        return lights;
    }

    private static Properties savedSettings() throws IOException {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(CONFIG)) {
            props.load(reader);
        }
        return props;
    }

    @Test
    void startWritesDefaultSettingsAndUsesTheSettingsFile() throws IOException {
        start("");
        // The second start deletes the file and writes none, so whatever is read back was written
        // by the mod itself as its defaults.
        start(null);
        Properties saved = savedSettings();
        assertEquals("2", saved.getProperty("updateFrequency"));
        assertEquals("32", saved.getProperty("droppedItemScanRadius"));
        assertTrue(saved.getProperty("lightItems").startsWith("minecraft:torch=14,minecraft:lantern=15,"));

        // A lightItems value replaces the default list, so a held torch is expected to give 3
        // rather than 14.
        start("lightItems=minecraft:torch=3\nenableDroppedItemLighting=false\n");
        player.mainHand = stack(class_1802.field_8810);
        drop(class_1802.field_8801, 3.5, 3.5);
        tick(2);
        assertEquals(Map.of(pos(0, 64, 0), 3, pos(0, 65, 0), 3), lights());
    }

    @Test
    void heldLightItemsLightFeetAndEyesAndFollowThePlayer() throws IOException {
        start("");
        // Main hand, off hand and armor[3] each count; each step expects one level shared by feet
        // and eyes.
        player.mainHand = stack(class_1802.field_8530);
        tick(2);
        assertEquals(Map.of(pos(0, 64, 0), 7, pos(0, 65, 0), 7), lights());
        player.offHand = stack(class_1802.field_22001);
        tick(2);
        assertEquals(Map.of(pos(0, 64, 0), 10, pos(0, 65, 0), 10), lights());
        player.armor[3] = stack(class_1802.field_8693);
        tick(2);
        assertEquals(Map.of(pos(0, 64, 0), 15, pos(0, 65, 0), 15), lights());

        player.setPosition(2.5, 64, 0.5);
        tick(2);
        assertEquals(Map.of(pos(2, 64, 0), 15, pos(2, 65, 0), 15), lights());
        assertTrue(world.method_8320(pos(0, 64, 0)).method_26215());

        player.mainHand = class_1799.field_8037;
        player.offHand = class_1799.field_8037;
        player.armor[3] = class_1799.field_8037;
        tick(2);
        assertEquals(Map.of(), lights());
    }

    @Test
    void droppedLightItemsGlowFollowTheItemAndGoWhenPickedUp() throws IOException {
        // Multiplier 2.0 turns the redstone torch's 7 into 14 and the torch's 14 into 28, which is
        // expected as 15; the glowstone 30 blocks east lies beyond the radius of 8.
        start("droppedItemLightMultiplier=2.0\ndroppedItemScanRadius=8\n");
        class_1542 torch = drop(class_1802.field_8810, 3.5, 3.5);
        drop(class_1802.field_8530, 5.5, 5.5);
        drop(class_1802.field_8801, 30.5, 0.5);
        tick(2);
        assertEquals(Map.of(pos(3, 64, 3), 15, pos(5, 64, 5), 14), lights());

        torch.setPosition(4.5, 64, 3.5);
        tick(2);
        assertEquals(Map.of(pos(4, 64, 3), 15, pos(5, 64, 5), 14), lights());

        // discard() marks the entity removed, and the stub world's entity query then skips it, as
        // for an item picked up.
        torch.discard();
        tick(2);
        assertEquals(Map.of(pos(5, 64, 5), 14), lights());
    }

    @Test
    void lightOfAnItemInAPlantFollowsItAndGoesWithItAndEveryChangeIsRelit() throws IOException {
        start("updateFrequency=1\n");
        // An item in a plant lights the air above it
        world.method_8652(pos(3, 64, 3), PLANT.method_9564(), 3);
        class_1542 glowstone = drop(class_1802.field_8801, 3.5, 3.5);
        tick(2);
        assertEquals(Map.of(pos(3, 65, 3), 15), lights());
        glowstone.setPosition(4.5, 64, 3.5);
        tick(1);
        assertEquals(Map.of(pos(4, 64, 3), 15), lights());
        glowstone.setPosition(3.5, 64, 3.5);
        tick(1);
        // Emptying the stub's relight queue here leaves only the requests made when the glowstone
        // goes, expected to be just the freed (3, 65, 3).
        world.method_22336().queued.clear();
        glowstone.discard();
        tick(1);
        assertEquals(Map.of(), lights());
        assertEquals(PLANT, world.method_8320(pos(3, 64, 3)).method_26204());
        assertEquals(List.of(pos(3, 65, 3)), world.method_22336().queued);
    }

    @Test
    void updateFrequencySkipsTicksAndIsHalvedWhileUsingAnItem() throws IOException {
        // World time rises by one before the listeners run, so with frequency 4 the fourth tick
        // (time 4) is the first expected to light.
        start("updateFrequency=4\n");
        player.mainHand = stack(class_1802.field_8810);
        tick(3);
        assertEquals(Map.of(), lights());
        tick(1);
        assertEquals(Map.of(pos(0, 64, 0), 14, pos(0, 65, 0), 14), lights());

        player.setPosition(2.5, 64, 0.5);
        // Using an item is expected to halve the interval to 2, so two more ticks (time 6) already
        // show the move.
        player.usingItem = true;
        tick(2);
        assertEquals(Map.of(pos(2, 64, 0), 14, pos(2, 65, 0), 14), lights());
    }

    @Test
    void inAPlantTheLightGoesToAdjacentAirAndAroundThePlayer() throws IOException {
        start("");
        // Standing in the plant, the torch's light is expected in the air above and in the four
        // horizontal neighbours, with the plant kept.
        world.method_8652(pos(0, 64, 0), PLANT.method_9564(), 3);
        player.mainHand = stack(class_1802.field_8810);
        tick(2);
        assertEquals(Map.of(pos(0, 65, 0), 14, pos(0, 64, -1), 14, pos(0, 64, 1), 14, pos(1, 64, 0), 14, pos(-1, 64, 0), 14), lights());
        assertEquals(PLANT, world.method_8320(pos(0, 64, 0)).method_26204());

        // On open ground, only feet and eyes, however long the player stands there
        player.setPosition(4.5, 64, 0.5);
        tick(4);
        assertEquals(Map.of(pos(4, 64, 0), 14, pos(4, 65, 0), 14), lights());
        assertEquals(PLANT, world.method_8320(pos(0, 64, 0)).method_26204());
        assertTrue(world.method_8320(pos(0, 64, 1)).method_26215());

        // Only the light at the feet: the air above the plant, or in place of the plant when blocks are not preserved
        start("enableSurroundingPositions=false\nenablePlayerLightingOffsets=false\n");
        world.method_8652(pos(0, 64, 0), PLANT.method_9564(), 3);
        // The torch is still held from above: start() resets the position but not the player's
        // hands.
        tick(2);
        assertEquals(Map.of(pos(0, 65, 0), 14), lights());
        start("enableSurroundingPositions=false\nenablePlayerLightingOffsets=false\npreserveBlocks=false\n");
        world.method_8652(pos(0, 64, 0), PLANT.method_9564(), 3);
        tick(2);
        assertEquals(Map.of(pos(0, 64, 0), 14), lights());
    }

    @Test
    void droppedItemLightsAreCappedAndStackOnlyWhenEnabled() throws IOException {
        start("maxDroppedItemLights=2\n");
        drop(class_1802.field_8810, 2.5, 2.5);
        drop(class_1802.field_8810, 4.5, 2.5);
        drop(class_1802.field_8810, 6.5, 2.5);
        tick(2);
        assertEquals(2, lights().size());

        start("enableDroppedItemLightStacking=true\n");
        drop(class_1802.field_8530, 2.5, 2.5);
        tick(2);
        assertEquals(Map.of(pos(2, 64, 2), 7), lights());
        // Both 4.3 and 4.7 floor to 4, so two redstone torches share (4, 64, 4), where stacking is
        // expected to give 10 instead of 7.
        drop(class_1802.field_8530, 4.3, 4.3);
        drop(class_1802.field_8530, 4.7, 4.7);
        tick(2);
        assertEquals(Map.of(pos(2, 64, 2), 7, pos(4, 64, 4), 10), lights());
    }

    @Test
    void badSettingsAreSkippedOrFallBack() throws IOException {
        // Entries with a non-numeric level or an invalid identifier must not stop the valid
        // soul_torch=2 from applying.
        start("lightItems=minecraft:torch=abc,minecraft:Bad Id=5,minecraft:soul_torch=2\n");
        player.mainHand = stack(class_1802.field_22001);
        tick(2);
        assertEquals(Map.of(pos(0, 64, 0), 2, pos(0, 65, 0), 2), lights());

        // A non-numeric value falls back to 2, and the test expects the mod to write that 2 back
        // to the file.
        start("updateFrequency=often\n");
        assertEquals("2", savedSettings().getProperty("updateFrequency"));
        player.mainHand = stack(class_1802.field_8810);
        tick(2);
        assertEquals(Map.of(pos(0, 64, 0), 14, pos(0, 65, 0), 14), lights());
    }
}

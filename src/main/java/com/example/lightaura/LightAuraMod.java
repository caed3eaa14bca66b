/*
 * Adds dynamic light on the client side. On chosen ticks, one handler works out the brightest
 * light-emitting item the player holds or wears and finds nearby dropped items with a light level.
 * It then writes light blocks (class_2246.field_31037 carrying a level) at nearby positions and
 * later restores either a saved block state or class_2246.field_10124. DynamicLightingConfig loads
 * settings from a properties file into static fields, which the handler rereads every cycle. The
 * handler keeps shared maps of active lights, dropped-item lights, player light positions and
 * replaced block states. Each cycle runs player lighting, dropped-item lighting, cleanup and a
 * relight pass, in that order.
 */
package com.example.lightaura;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6089;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LightAuraMod implements ClientModInitializer {
    public static final String MOD_ID = "lightaura";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("Dynamic Lighting Mod initialized!");

        // Config must load before the handler on the next line is built, because its constructor
        // merges DynamicLightingConfig.getLightItems(), which reads LIGHT_ITEMS.
        DynamicLightingConfig.init();

        // A single handler instance is registered, so its maps and playerLightLevel carry over
        // from one tick to the next.
        ClientTickEvents.END_CLIENT_TICK.register(new ClientEventHandler()::onClientTick);
    }

    /**
     * Settings live in mutable public static fields that the handler reads directly each cycle.
     * init() fills them from the file, and saveConfig() writes whatever values they hold when it
     * is called.
     */
    public static class DynamicLightingConfig {
        /**
         * The file sits in the directory that FabricLoader reports as the config directory.
         */
        private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("dynamic_lighting.properties");

        /**
         * Tick interval between lighting cycles. onClientTick uses it as a modulus, so it must be
         * at least 1; a value of 0 divides by zero there.
         */
        public static int UPDATE_FREQUENCY = 2;
        /**
         * Ticks a light may outlive its owner before cleanupLights removes it. The comparison is
         * strictly greater than, so 5 means removal on the sixth tick after placement.
         */
        public static int CLEANUP_DELAY = 5;
        public static int DROPPED_ITEM_SCAN_RADIUS = 32; // Radius to scan for dropped items
        public static double DROPPED_ITEM_LIGHT_MULTIPLIER = 1.0; // Multiplier for dropped item light levels
        public static boolean ENABLE_PLAYER_LIGHTING_OFFSETS = true;
        public static boolean ENABLE_DROPPED_ITEM_LIGHTING = true; // Enable/disable dropped item lighting
        public static boolean ENABLE_DROPPED_ITEM_LIGHT_STACKING = false; // Allow multiple items to stack light
        public static int MAX_DROPPED_ITEM_LIGHTS = 50; // Maximum number of dropped item lights active at once
        /**
         * Each entry is an "id=level" string, parsed only when getLightItems runs.
         */
        public static List<String> LIGHT_ITEMS = getDefaultLightItems();

        // Enhanced features
        public static boolean ENABLE_ENHANCED_PLANT_LIGHTING = true;
        public static boolean ENABLE_ANIMATION_LIGHTING = true;
        public static boolean ENABLE_SURROUNDING_POSITIONS = true;
        /**
         * When true, occupied positions are shifted to a free neighbour and replaced states are
         * saved for restoration. When false, placeLight may also overwrite some non-solid blocks.
         */
        public static boolean PRESERVE_BLOCKS = true;

        public static void init() {
            loadConfig();
        }

        /**
         * Missing keys fall back to the same defaults as the fields. Assignments run in order, so
         * a value that fails to parse leaves earlier fields with file values and later ones at
         * their defaults. saveConfig then rewrites the file with that mix; for example,
         * "cleanupDelay=abc" keeps the file's updateFrequency but resets everything after
         * cleanupDelay.
         */
        private static void loadConfig() {
            Properties props = new Properties();
            if (Files.exists(CONFIG_PATH)) {
                try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
                    props.load(input);
                    UPDATE_FREQUENCY = Integer.parseInt(props.getProperty("updateFrequency", "2"));
                    CLEANUP_DELAY = Integer.parseInt(props.getProperty("cleanupDelay", "5"));
                    DROPPED_ITEM_SCAN_RADIUS = Integer.parseInt(props.getProperty("droppedItemScanRadius", "32"));
                    DROPPED_ITEM_LIGHT_MULTIPLIER = Double.parseDouble(props.getProperty("droppedItemLightMultiplier", "1.0"));
                    ENABLE_PLAYER_LIGHTING_OFFSETS = Boolean.parseBoolean(props.getProperty("enablePlayerLightingOffsets", "true"));
                    ENABLE_DROPPED_ITEM_LIGHTING = Boolean.parseBoolean(props.getProperty("enableDroppedItemLighting", "true"));
                    ENABLE_DROPPED_ITEM_LIGHT_STACKING = Boolean.parseBoolean(props.getProperty("enableDroppedItemLightStacking", "false"));
                    MAX_DROPPED_ITEM_LIGHTS = Integer.parseInt(props.getProperty("maxDroppedItemLights", "50"));
                    ENABLE_ENHANCED_PLANT_LIGHTING = Boolean.parseBoolean(props.getProperty("enableEnhancedPlantLighting", "true"));
                    ENABLE_ANIMATION_LIGHTING = Boolean.parseBoolean(props.getProperty("enableAnimationLighting", "true"));
                    ENABLE_SURROUNDING_POSITIONS = Boolean.parseBoolean(props.getProperty("enableSurroundingPositions", "true"));
                    PRESERVE_BLOCKS = Boolean.parseBoolean(props.getProperty("preserveBlocks", "true"));
                    String lightItemsStr = props.getProperty("lightItems", String.join(",", getDefaultLightItems()));
                    // Entries are split on commas without trimming. getLightItems trims each one,
                    // so "a=1, b=2" still parses.
                    LIGHT_ITEMS = Arrays.asList(lightItemsStr.split(","));
                } catch (Exception e) {
                    LOGGER.warn("Failed to load config, using defaults: " + e.getMessage());
                    // Rewriting the file after a failed load replaces unparsable values with the
                    // values now in memory.
                    saveConfig();
                }
            } else {
                // On first run this writes every default, giving the user a complete file to edit.
                saveConfig();
            }
        }

        public static void saveConfig() {
            Properties props = new Properties();
            props.setProperty("updateFrequency", String.valueOf(UPDATE_FREQUENCY));
            props.setProperty("cleanupDelay", String.valueOf(CLEANUP_DELAY));
            props.setProperty("droppedItemScanRadius", String.valueOf(DROPPED_ITEM_SCAN_RADIUS));
            props.setProperty("droppedItemLightMultiplier", String.valueOf(DROPPED_ITEM_LIGHT_MULTIPLIER));
            props.setProperty("enablePlayerLightingOffsets", String.valueOf(ENABLE_PLAYER_LIGHTING_OFFSETS));
            props.setProperty("enableDroppedItemLighting", String.valueOf(ENABLE_DROPPED_ITEM_LIGHTING));
            props.setProperty("enableDroppedItemLightStacking", String.valueOf(ENABLE_DROPPED_ITEM_LIGHT_STACKING));
            props.setProperty("maxDroppedItemLights", String.valueOf(MAX_DROPPED_ITEM_LIGHTS));
            // Joined with commas so loadConfig's split gives back the same entries.
            props.setProperty("lightItems", String.join(",", LIGHT_ITEMS));
            props.setProperty("enableEnhancedPlantLighting", String.valueOf(ENABLE_ENHANCED_PLANT_LIGHTING));
            props.setProperty("enableAnimationLighting", String.valueOf(ENABLE_ANIMATION_LIGHTING));
            props.setProperty("enableSurroundingPositions", String.valueOf(ENABLE_SURROUNDING_POSITIONS));
            props.setProperty("preserveBlocks", String.valueOf(PRESERVE_BLOCKS));
            try {
                // Creates the parent directory first so that opening the output stream does not
                // fail on a missing folder.
                Files.createDirectories(CONFIG_PATH.getParent());
                try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
                    props.store(output, "Dynamic Lighting Configuration - Enhanced with Plant and Animation Support");
                }
            } catch (Exception e) {
                LOGGER.error("Failed to save config: " + e.getMessage());
            }
        }

        /**
         * Fixed-size list used as the initial LIGHT_ITEMS and as the fallback when the
         * "lightItems" key is absent.
         */
        private static List<String> getDefaultLightItems() {
            return Arrays.asList(
                    "minecraft:torch=14",
                    "minecraft:lantern=15",
                    "minecraft:glowstone=15",
                    "minecraft:glowstone_dust=10",
                    "minecraft:sea_lantern=15",
                    "minecraft:shroomlight=15",
                    "minecraft:campfire=15",
                    "minecraft:soul_campfire=10",
                    "minecraft:soul_lantern=10",
                    "minecraft:soul_torch=10",
                    "minecraft:redstone_torch=7",
                    "minecraft:jack_o_lantern=15",
                    "minecraft:end_rod=14",
                    "minecraft:beacon=15",
                    "minecraft:magma_block=3",
                    "minecraft:blaze_rod=10",
                    "minecraft:blaze_powder=7",
                    "minecraft:amethyst_cluster=5",
                    "minecraft:lava_bucket=15",
                    "minecraft:glow_ink_sac=7",
                    "minecraft:glow_berries=12",
                    "minecraft:ochre_froglight=15",
                    "minecraft:verdant_froglight=15",
                    "minecraft:pearlescent_froglight=15",
                    "minecraft:crying_obsidian=10",
                    "minecraft:respawn_anchor=15"
            );
        }

        /**
         * Builds a new map on every call. Each entry is trimmed and split on "=";
         * "minecraft:torch=14" gives the id and 14. Entries with no "=" or several of them are
         * skipped without a log. A malformed id or a non-numeric level throws, is logged and is
         * skipped. Lookups that return class_1802.field_8162 are dropped. Levels are not
         * range-checked here: dropped items are clamped later, and placeLight rejects anything
         * outside 1..15.
         */
        public static Map<class_1792, Integer> getLightItems() {
            Map<class_1792, Integer> items = new HashMap<>();
            LIGHT_ITEMS.forEach(entry -> {
                try {
                    String[] parts = entry.trim().split("=");
                    if (parts.length == 2) {
                        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(parts[0]));
                        if (item != class_1802.field_8162) {
                            items.put(item, Integer.parseInt(parts[1]));
                        }
                    }
                } catch (Exception e) {
                    LOGGER.warn("Invalid light item entry: " + entry);
                }
            });
            return items;
        }
    }

    /**
     * Holds all lighting state between cycles. ConcurrentHashMap-backed collections let the
     * removeIf lambdas call removeLight, which edits activeLights during iteration, without a
     * ConcurrentModificationException.
     */
    private static class ClientEventHandler {
        /**
         * Every position this handler has lit, with the level and owner. removeLight touches the
         * world only for positions recorded here.
         */
        private final Map<class_2338, LightSource> activeLights = new ConcurrentHashMap<>();
        /**
         * Maps each dropped-item entity to its light. The entry count is what
         * MAX_DROPPED_ITEM_LIGHTS limits.
         */
        private final Map<class_1297, DroppedItemLight> droppedItemLights = new ConcurrentHashMap<>();
        /**
         * Positions whose blocks changed this cycle. applyLightUpdates relights them and then
         * clears the set.
         */
        private final Set<class_2338> pendingUpdates = ConcurrentHashMap.newKeySet();
        /**
         * Positions lit for the player in the latest cycle. cleanupLights never expires these.
         */
        private final Set<class_2338> playerLightPositions = ConcurrentHashMap.newKeySet();
        /**
         * The first non-light state seen at a position before a light block replaced it. The entry
         * is removed once that state is restored.
         */
        private final Map<class_2338, class_2680> originalBlockStates = new ConcurrentHashMap<>();
        private class_2338 lastPlayerPos;
        /**
         * Brightest level among held and worn items, recomputed every cycle before the player
         * positions are placed.
         */
        private int playerLightLevel = 0;

        /**
         * Item-to-level table used for both the player and dropped items.
         */
        private final Map<class_1792, Integer> lightItems = new HashMap<>();

        public ClientEventHandler() {
            lightItems.putAll(Map.ofEntries(
                    Map.entry(class_1802.field_8810, 14),
                    Map.entry(class_1802.field_16539, 15),
                    Map.entry(class_1802.field_8801, 15),
                    Map.entry(class_1802.field_8601, 10),
                    Map.entry(class_1802.field_8305, 15),
                    Map.entry(class_1802.field_22017, 15),
                    Map.entry(class_1802.field_28410, 7),
                    Map.entry(class_1802.field_17346, 15),
                    Map.entry(class_1802.field_23842, 10),
                    Map.entry(class_1802.field_22016, 10),
                    Map.entry(class_1802.field_22001, 10),
                    Map.entry(class_1802.field_8530, 7),
                    Map.entry(class_1802.field_8693, 15),
                    Map.entry(class_1802.field_8056, 14),
                    Map.entry(class_1802.field_8668, 15),
                    Map.entry(class_1802.field_8354, 3),
                    Map.entry(class_1802.field_8894, 10),
                    Map.entry(class_1802.field_8183, 7),
                    Map.entry(class_1802.field_27069, 5),
                    Map.entry(class_1802.field_8187, 15),
                    Map.entry(class_1802.field_28659, 12),
                    Map.entry(class_1802.field_37539, 15),
                    Map.entry(class_1802.field_37540, 15),
                    Map.entry(class_1802.field_37541, 15),
                    Map.entry(class_1802.field_22421, 10),
                    Map.entry(class_1802.field_23141, 15)
            ));

            // Config entries are added after the hard-coded defaults, so a config level replaces
            // the default for the same item. Items can be added this way but not taken out.
            lightItems.putAll(DynamicLightingConfig.getLightItems());
            // The count is of distinct items across both sources.
            LOGGER.info("Loaded {} light-emitting items for dropped item glow feature", lightItems.size());
        }

        /**
         * Called every client tick but does its work only on ticks where world.method_8510() is a
         * multiple of updateFreq.
         */
        public void onClientTick(class_310 client) {
            class_746 player = client.field_1724;
            class_638 world = client.field_1687;

            // With no player or world nothing runs, and the maps keep their entries until a later
            // cycle.
            if (player == null || world == null) {
                return;
            }

            int updateFreq = DynamicLightingConfig.UPDATE_FREQUENCY;

            if (DynamicLightingConfig.ENABLE_ANIMATION_LIGHTING && player.method_6115()) {
                // Halves the interval while player.method_6115() is true. For example, 2 becomes 1
                // (every tick), 5 becomes 2, and 1 becomes 0, which max raises back to 1.
                updateFreq = Math.max(1, updateFreq / 2);
            }

            // With updateFreq 2, a counter of 101 skips the cycle and 102 runs it.
            if (world.method_8510() % updateFreq != 0) {
                return;
            }

            class_2338 currentPos = player.method_24515();

            // The level must be computed first because handlePlayerLighting reads it. Cleanup
            // follows both placement steps, so fresh lights (age 0) survive. The relight pass runs
            // last to cover changes from every step.
            updatePlayerLightLevel(player);
            handlePlayerLighting(world, player, currentPos);

            if (DynamicLightingConfig.ENABLE_DROPPED_ITEM_LIGHTING) {
                handleDroppedItemLighting(world, player);
            }

            cleanupLights(world);
            applyLightUpdates(world);
            lastPlayerPos = currentPos;
        }

        private void updatePlayerLightLevel(class_1657 player) {
            int newLevel = 0;
            // Takes the maximum over both hands and every worn stack. For example, a 14-level item
            // in the main hand and a 7-level item in the offhand give 14; no matching item gives
            // 0.
            newLevel = Math.max(newLevel, getLightLevel(player.method_6047()));
            newLevel = Math.max(newLevel, getLightLevel(player.method_6079()));
            for (class_1799 armorStack : player.method_5661()) {
                newLevel = Math.max(newLevel, getLightLevel(armorStack));
            }
            playerLightLevel = newLevel;
        }

        private int getLightLevel(class_1799 stack) {
            // Empty stacks and items missing from the table both count as 0.
            return stack.method_7960() ? 0 : lightItems.getOrDefault(stack.method_7909(), 0);
        }

        /**
         * Collects this cycle's positions, lights each one, then unlights the previous cycle's
         * positions that were not reused. When playerLightLevel is 0 the set stays empty, so all
         * earlier player lights are removed.
         */
        private void handlePlayerLighting(class_1937 world, class_1657 player, class_2338 currentPos) {
            Set<class_2338> currentLights = new HashSet<>();

            if (playerLightLevel > 0) {
                addLightPosition(currentLights, world, currentPos);

                if (DynamicLightingConfig.ENABLE_PLAYER_LIGHTING_OFFSETS) {
                    // Adds a second position derived from player.method_33571(). The HashSet drops
                    // it if it lands on currentPos.
                    addLightPosition(currentLights, world, class_2338.method_49638(player.method_33571()));
                }

                if (DynamicLightingConfig.ENABLE_SURROUNDING_POSITIONS) {
                    // Only when the player's own block is occupied but passes isInNonSolidBlock.
                    // The upper and four side neighbours are then each offered through
                    // addLightPosition's relocation.
                    if (isInNonSolidBlock(world, currentPos)) {
                        addLightPosition(currentLights, world, currentPos.method_10084());
                        addLightPosition(currentLights, world, currentPos.method_10095());
                        addLightPosition(currentLights, world, currentPos.method_10072());
                        addLightPosition(currentLights, world, currentPos.method_10078());
                        addLightPosition(currentLights, world, currentPos.method_10067());
                    }
                }

                if (DynamicLightingConfig.ENABLE_ANIMATION_LIGHTING && player.method_6115()) {
                    // A position built one unit above the player's y coordinate, at the same x and
                    // z.
                    class_2338 handPos = class_2338.method_49637(player.method_23317(), player.method_23318() + 1.0, player.method_23321());
                    addLightPosition(currentLights, world, handPos);
                }
            }

            // placeLight writes only when a position has no entry or a dimmer one, so positions
            // that stay lit cause no block update each cycle.
            currentLights.forEach(pos -> placeLight(world, pos, playerLightLevel, true));
            // Drops positions absent from this cycle's set. A position leaves the set only when
            // removeLight returns true, meaning it rewrote the block.
            playerLightPositions.removeIf(pos -> !currentLights.contains(pos) && removeLight(world, pos));
            playerLightPositions.addAll(currentLights);
        }

        /**
         * With PRESERVE_BLOCKS on, an occupied target is shifted to its first free neighbour. For
         * example, a solid block with air above yields the position above. If all six neighbours
         * are occupied, the target itself is added unless its block is a class_2261.
         */
        private void addLightPosition(Set<class_2338> positions, class_1937 world, class_2338 pos) {
            if (DynamicLightingConfig.PRESERVE_BLOCKS && !isAirOrLightBlock(world, pos)) {
                for (class_2338 adjacent : getAdjacentPositions(pos)) {
                    if (isAirOrLightBlock(world, adjacent)) {
                        positions.add(adjacent);
                        // The first free neighbour wins, so each call adds at most one position.
                        return;
                    }
                }

                if (!isPlantBlock(world, pos)) {
                    positions.add(pos);
                }
            } else {
                positions.add(pos);
            }
        }

        /**
         * List order is the search priority shared by addLightPosition and
         * findSuitableLightPosition.
         */
        private List<class_2338> getAdjacentPositions(class_2338 pos) {
            List<class_2338> adjacent = new ArrayList<>();
            adjacent.add(pos.method_10084());   // Priority 1: Directly above
            adjacent.add(pos.method_10095());   // Priority 2: North
            adjacent.add(pos.method_10072());   // Priority 3: South
            adjacent.add(pos.method_10078());   // Priority 4: East
            adjacent.add(pos.method_10067());   // Priority 5: West
            adjacent.add(pos.method_10074());   // Priority 6: Below
            return adjacent;
        }

        private boolean isAirOrLightBlock(class_1937 world, class_2338 pos) {
            class_2680 state = world.method_8320(pos);
            // An existing light block counts as free, so a lit position can be reused or
            // brightened instead of being treated as occupied.
            return state.method_26215() || state.method_27852(class_2246.field_31037);
        }

        private boolean isPlantBlock(class_1937 world, class_2338 pos) {
            class_2680 state = world.method_8320(pos);
            return state.method_26204() instanceof class_2261;
        }

        private boolean isInNonSolidBlock(class_1937 world, class_2338 pos) {
            class_2680 state = world.method_8320(pos);
            // Air and light blocks give false. Other blocks give true when method_51367() is false
            // or the block is a class_2261.
            return !isAirOrLightBlock(world, pos) &&
                    (!state.method_51367() || state.method_26204() instanceof class_2261);
        }

        /**
         * First refreshes or drops tracked items, then scans for new ones until the limit is
         * reached.
         */
        private void handleDroppedItemLighting(class_1937 world, class_1657 player) {
            int scanRadius = DynamicLightingConfig.DROPPED_ITEM_SCAN_RADIUS;
            double multiplier = DynamicLightingConfig.DROPPED_ITEM_LIGHT_MULTIPLIER;
            boolean allowStacking = DynamicLightingConfig.ENABLE_DROPPED_ITEM_LIGHT_STACKING;
            int maxLights = DynamicLightingConfig.MAX_DROPPED_ITEM_LIGHTS;

            // Clean up lights for items that no longer exist and move lights of items that moved
            droppedItemLights.entrySet().removeIf(entry -> {
                class_1297 entity = entry.getKey();
                DroppedItemLight light = entry.getValue();

                // A dead or removed entity has its light taken down at the recorded position, and
                // its entry is dropped.
                if (!entity.method_5805() || entity.method_31481()) {
                    removeLight(world, light.position);
                    return true;
                }

                // Check if item moved to another block
                class_2338 newPos = findSuitableLightPosition(world, entity.method_24515());
                // Positions are compared after relocation, so movement that resolves to the same
                // target changes nothing.
                if (!newPos.equals(light.position)) {
                    // Remove old light and create new one
                    removeLight(world, light.position);
                    // The recorded position is updated even if the placement below writes nothing.
                    light.position = newPos;

                    // Try to place new light at new position
                    class_2338 lightPos = findSuitableLightPosition(world, newPos);
                    // Keeps the level from discovery and passes the entity, so cleanupLights keeps
                    // this light while the entity lives.
                    placeLight(world, lightPos, light.lightLevel, false, entity);
                }

                return false;
            });

            // Don't add new lights if we're at or above the limit
            if (droppedItemLights.size() >= maxLights) {
                // The limit counts tracked items, not blocks. Existing lights were already
                // refreshed above; only the search for new ones stops.
                return;
            }

            // Scan for new dropped items with light-emitting properties
            List<class_1542> nearbyItems = world.method_8390(
                    class_1542.class,
                    player.method_5829().method_1014(scanRadius),
                    entity -> entity.method_5805() && !entity.method_31481()
            );

            // The scan returns living, non-removed item entities inside the player's box widened
            // by DROPPED_ITEM_SCAN_RADIUS.
            for (class_1542 itemEntity : nearbyItems) {
                if (droppedItemLights.containsKey(itemEntity)) continue;

                // Check if we've hit the max light limit
                if (droppedItemLights.size() >= maxLights) break;

                // Only the stack's item type decides the level; the stack count plays no part.
                class_1799 stack = itemEntity.method_6983();
                int baseLightLevel = getLightLevel(stack);

                if (baseLightLevel > 0) {
                    // Example: a base of 14 with multiplier 0.5 gives 7. With 0.05 it gives 0.7,
                    // which max raises to 1. With 2.0 it gives 28, which the clamp below cuts to
                    // 15.
                    int finalLightLevel = (int) Math.max(1, baseLightLevel * multiplier);

                    // Calculate stacking if enabled
                    if (allowStacking) {
                        // Uses the entity's own block position, not the relocated light position.
                        finalLightLevel = calculateStackedLightLevel(world, itemEntity, itemEntity.method_24515(), finalLightLevel);
                    }

                    // Keep the light level within 1..15
                    finalLightLevel = Math.min(15, Math.max(1, finalLightLevel));

                    class_2338 itemPos = itemEntity.method_24515();
                    // Where the light goes; it may differ from itemPos if PRESERVE_BLOCKS shifts
                    // it.
                    class_2338 lightPos = findSuitableLightPosition(world, itemPos);

                    // An item is tracked only when placeLight actually writes a block. If the spot
                    // is occupied or already lit at an equal or higher level, the item is tried
                    // again on the next scan.
                    if (placeLight(world, lightPos, finalLightLevel, false, itemEntity)) {
                        droppedItemLights.put(itemEntity, new DroppedItemLight(lightPos, finalLightLevel, stack.method_7909()));

                        // Debug logging for dropped items
                        if (DynamicLightingConfig.UPDATE_FREQUENCY <= 2) {
                            // Logs only when UPDATE_FREQUENCY is at most 2, and only at debug
                            // level.
                            LOGGER.debug("Dropped {} at {} now glowing with light level {}",
                                    stack.method_7909().toString(), lightPos, finalLightLevel);
                        }
                    }
                }
            }
        }

        /**
         * Uses the same neighbour search as addLightPosition, but always returns a position: the
         * original when it is free, or when no neighbour is free, even for class_2261 blocks.
         */
        private class_2338 findSuitableLightPosition(class_1937 world, class_2338 originalPos) {
            if (DynamicLightingConfig.PRESERVE_BLOCKS && !isAirOrLightBlock(world, originalPos)) {
                for (class_2338 adjacent : getAdjacentPositions(originalPos)) {
                    if (isAirOrLightBlock(world, adjacent)) {
                        return adjacent;
                    }
                }
            }
            return originalPos; // Fall back to original position
        }

        /**
         * Example: own level 10, with two untracked items at the same position of levels 14 and 7
         * at multiplier 1.0, gives 10 + 7 + 3 = 20, which is capped to 15.
         */
        private int calculateStackedLightLevel(class_1937 world, class_1542 self, class_2338 pos, int newLightLevel) {
            // Find other dropped items at the same position
            List<class_1542> itemsAtPos = world.method_8390(
                    class_1542.class,
                    class_238.method_30048(class_243.method_24953(pos), 1.0, 1.0, 1.0),
                    entity -> entity.method_24515().equals(pos) && entity.method_5805()
            );

            int totalLight = newLightLevel;

            // Add half the light level of each untracked item at this position
            for (class_1542 item : itemsAtPos) {
                // Skips the item itself and items that already own a light, so their light is not
                // counted twice.
                if (item != self && !droppedItemLights.containsKey(item)) {
                    // The level is multiplied, truncated and then halved below: 7 × 1.0 = 7, and 7
                    // / 2 = 3 in integer division.
                    int itemLight = (int) (getLightLevel(item.method_6983()) * DynamicLightingConfig.DROPPED_ITEM_LIGHT_MULTIPLIER);
                    totalLight += itemLight / 2; // Half bonus for stacking
                }
            }

            // The caller clamps again, to 1..15.
            return Math.min(15, totalLight); // Cap at maximum light level
        }

        /**
         * A light survives if its position is in the player set or its tracked entity is alive and
         * not removed. Otherwise it expires by age. Example: placed at 100 with delay 5, it is
         * kept at 105 and removed at 106.
         */
        private void cleanupLights(class_1937 world) {
            long now = world.method_8510();
            int cleanupDelay = DynamicLightingConfig.CLEANUP_DELAY;

            activeLights.entrySet().removeIf(entry -> {
                class_2338 pos = entry.getKey();
                LightSource src = entry.getValue();

                if (playerLightPositions.contains(pos)) {
                    return false;
                }

                if (src.trackedEntity != null && src.trackedEntity.method_5805() && !src.trackedEntity.method_31481()) {
                    return false;
                }

                if (now - src.lastUpdate > cleanupDelay) {
                    removeLight(world, pos);
                    return true;
                }
                return false;
            });
        }

        /**
         * Convenience overload for lights with no owning entity.
         */
        private boolean placeLight(class_1937 world, class_2338 pos, int lightLevel, boolean isPlayerLight) {
            return placeLight(world, pos, lightLevel, isPlayerLight, null);
        }

        private boolean placeLight(class_1937 world, class_2338 pos, int lightLevel, boolean isPlayerLight, class_1297 trackedEntity) {
            // Only levels 1..15 are accepted; anything else returns false before any state
            // changes.
            if (lightLevel <= 0 || lightLevel > 15) {
                return false;
            }

            class_2680 currentState = world.method_8320(pos);
            // Air, or a block that is already a light block, can always take a light.
            boolean canPlaceLight = currentState.method_26215() || currentState.method_27852(class_2246.field_31037);

            if (!canPlaceLight && DynamicLightingConfig.ENABLE_ENHANCED_PLANT_LIGHTING && !DynamicLightingConfig.PRESERVE_BLOCKS) {
                // This wider rule applies only with PRESERVE_BLOCKS off. No original state is
                // saved in that case, so removeLight later writes class_2246.field_10124 here.
                canPlaceLight = !currentState.method_51367() || currentState.method_26204() instanceof class_2261;
            }

            if (!canPlaceLight) {
                return false;
            }

            LightSource existing = activeLights.get(pos);
            // Replaces an entry only when it is new, strictly brighter, or the same level gaining
            // an owner. Example: an existing player light of 14 blocks a dropped item of 10, and
            // this returns false.
            if (existing == null || existing.lightLevel < lightLevel || (existing.lightLevel == lightLevel && existing.trackedEntity == null && trackedEntity != null)) {
                // The entry is recorded before the world.field_9236 check, and its lastUpdate is
                // set to the current counter.
                activeLights.put(pos, new LightSource(lightLevel, world.method_8510(), isPlayerLight, trackedEntity));

                if (world.field_9236) {
                    try {
                        // Saves only the first non-light state, so a later brighter placement
                        // never stores a light block as the original.
                        if (DynamicLightingConfig.PRESERVE_BLOCKS && !originalBlockStates.containsKey(pos) && !currentState.method_27852(class_2246.field_31037)) {
                            originalBlockStates.put(pos, currentState);
                        }

                        // Writes the light block with its level property set to lightLevel.
                        world.method_8652(pos, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, lightLevel), 3);
                        // Queued so that applyLightUpdates relights this position in the same
                        // cycle.
                        pendingUpdates.add(pos);
                        return true;
                    } catch (Exception e) {
                        LOGGER.warn("Failed to place light block at {}: {}", pos, e.getMessage());
                        return false;
                    }
                }
            }
            // Also reached when an existing entry outranks this request; false always means no
            // block was written.
            return false;
        }

        private boolean removeLight(class_1937 world, class_2338 pos) {
            // Acts only on recorded positions. The map entry is removed first, even if the block
            // is not rewritten afterwards.
            if (activeLights.remove(pos) != null && world.field_9236) {
                class_2680 currentState = world.method_8320(pos);
                // If another block now occupies the position, the world is left unchanged and the
                // result is false.
                if (currentState.method_27852(class_2246.field_31037)) {
                    try {
                        if (DynamicLightingConfig.PRESERVE_BLOCKS && originalBlockStates.containsKey(pos)) {
                            // Restores the saved state and forgets it, so a later placement here
                            // saves a fresh original.
                            class_2680 originalState = originalBlockStates.remove(pos);
                            world.method_8652(pos, originalState, 3);
                        } else {
                            // With no saved state, the position gets class_2246.field_10124's
                            // default state.
                            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
                        }
                        pendingUpdates.add(pos);
                        return true;
                    } catch (Exception e) {
                        LOGGER.warn("Failed to remove light block at {}: {}", pos, e.getMessage());
                        return false;
                    }
                }
            }
            return false;
        }

        /**
         * Passes each queued position to world.method_22336().method_15513. A failure is logged
         * for that position only, the loop continues, and the set is cleared afterwards.
         */
        private void applyLightUpdates(class_1937 world) {
            if (!pendingUpdates.isEmpty() && world.field_9236) {
                pendingUpdates.forEach(pos -> {
                    try {
                        world.method_22336().method_15513(pos);
                    } catch (Exception e) {
                        LOGGER.warn("Failed to update lighting at {}: {}", pos, e.getMessage());
                    }
                });
                pendingUpdates.clear();
            }
        }

        /**
         * Created anew on every replacement rather than updated in place.
         */
        private static class LightSource {
            final int lightLevel;
            /**
             * Counter value at the last replacement. Calls to placeLight that write nothing do not
             * refresh it.
             */
            final long lastUpdate;
            final boolean isPlayerLight;
            /**
             * While this entity is alive and not removed, cleanupLights never expires the light.
             */
            final class_1297 trackedEntity;

            LightSource(int lightLevel, long lastUpdate, boolean isPlayerLight, class_1297 trackedEntity) {
                this.lightLevel = lightLevel;
                this.lastUpdate = lastUpdate;
                this.isPlayerLight = isPlayerLight;
                this.trackedEntity = trackedEntity;
            }
        }

        /**
         * Tracks one dropped item's light. The position changes when the item moves to a new
         * target; the level stays fixed from discovery.
         */
        private static class DroppedItemLight {
            class_2338 position;
            final int lightLevel;
            final class_1792 item;

            DroppedItemLight(class_2338 position, int lightLevel, class_1792 item) {
                this.position = position;
                this.lightLevel = lightLevel;
                this.item = item;
            }
        }
    }
}

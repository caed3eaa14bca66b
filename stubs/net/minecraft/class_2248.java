package net.minecraft;

// Stand-in for Minecraft's Block (class_2248).
public class class_2248 {
    private final String name;

    public class_2248(String name) {
        this.name = name;
    }

    // getDefaultState()
    public class_2680 method_9564() {
        return new class_2680(this, 0);
    }

    /**
     * Minecraft prints Block{namespace:path} instead of the bare name.
     */
    @Override
    public String toString() {
        return name;
    }
}

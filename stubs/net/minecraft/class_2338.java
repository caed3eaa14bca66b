package net.minecraft;

// Stand-in for Minecraft's BlockPos (class_2338): the position of a block.
public record class_2338(int x, int y, int z) {
    // ofFloored(x, y, z)
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    // ofFloored(Position)
    public static class_2338 method_49638(class_243 pos) {
        return method_49637(pos.x(), pos.y(), pos.z());
    }

    // up()
    public class_2338 method_10084() {
        return new class_2338(x, y + 1, z);
    }

    // down()
    public class_2338 method_10074() {
        return new class_2338(x, y - 1, z);
    }

    // north()
    public class_2338 method_10095() {
        return new class_2338(x, y, z - 1);
    }

    // south()
    public class_2338 method_10072() {
        return new class_2338(x, y, z + 1);
    }

    // east()
    public class_2338 method_10078() {
        return new class_2338(x + 1, y, z);
    }

    // west()
    public class_2338 method_10067() {
        return new class_2338(x - 1, y, z);
    }

    /**
     * Prints (0, 64, 0) where Minecraft's BlockPos prints BlockPos{x=0, y=64, z=0}.
     */
    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}

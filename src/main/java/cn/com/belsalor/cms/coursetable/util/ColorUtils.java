package cn.com.belsalor.cms.coursetable.util;

/**
 * Fill colours of the timetable's course blocks.
 */
public class ColorUtils {

    private static final int[] FILL_COLORS = {
            0xFF4FC3F7, 0xFF81C784, 0xFFFFB74D, 0xFFE57373, 0xFFBA68C8,
            0xFF4DB6AC, 0xFFF06292, 0xFF9575CD, 0xFFAED581, 0xFF7986CB};

    private ColorUtils() {
    }

    /**
     * @param index 0..9 (others wrap around)
     * @return an opaque ARGB colour
     */
    public static int getFillColor(int index) {
        return FILL_COLORS[Math.abs(index) % FILL_COLORS.length];
    }
}

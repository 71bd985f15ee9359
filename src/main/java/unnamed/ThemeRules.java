package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A render theme: the map background, the rules that match ways by tags, closedness and zoom level,
 * and all of the rules' instructions, each of which draws on a level of its own.
 */
public class ThemeRules {
    public final List<Entry> rules = new ArrayList<>();
    public final List<ThemeInstruction> instructions = new ArrayList<>();
    public int levels;
    public int mapBackground;

    public void destroy() {
        for (ThemeInstruction instruction : instructions) {
            instruction.reset();
        }
    }

    public int getLevels() {
        return levels;
    }

    public int getMapBackground() {
        return mapBackground;
    }

    public void scaleStrokeWidth(float scaleFactor) {
        for (ThemeInstruction instruction : instructions) {
            instruction.setStrokeScale(scaleFactor);
        }
    }

    public void scaleTextSize(float scaleFactor) {
        for (ThemeInstruction instruction : instructions) {
            instruction.applyScale(scaleFactor);
        }
    }

    public void matchClosedWay(RenderCallback renderCallback, List<MapTag> tags, byte zoomLevel) {
        match(renderCallback, tags, true, zoomLevel);
    }

    public void matchLinearWay(RenderCallback renderCallback, List<MapTag> tags, byte zoomLevel) {
        match(renderCallback, tags, false, zoomLevel);
    }

    public void match(RenderCallback renderCallback, List<MapTag> tags, boolean closed, byte zoomLevel) {
        for (Entry rule : rules) {
            if (rule.matches(tags, closed, zoomLevel)) {
                for (ThemeInstruction instruction : rule.instructions) {
                    instruction.render(renderCallback, tags);
                }
            }
        }
    }

    /**
     * One rule. Null keys or values match any; a null closed matches open and closed ways.
     */
    public static class Entry {
        public final List<String> keys;
        public final List<String> values;
        public final Boolean closed;
        public final byte zoomMin;
        public final byte zoomMax;
        public final List<ThemeInstruction> instructions = new ArrayList<>();

        public Entry(List<String> keys, List<String> values, Boolean closed, byte zoomMin, byte zoomMax) {
            this.keys = keys;
            this.values = values;
            this.closed = closed;
            this.zoomMin = zoomMin;
            this.zoomMax = zoomMax;
        }

        /**
         * Key and value must match on the same tag.
         */
        public boolean matches(List<MapTag> tags, boolean closedWay, byte zoomLevel) {
            if (zoomLevel < zoomMin || zoomLevel > zoomMax || (closed != null && closed != closedWay)) {
                return false;
            }
            for (MapTag tag : tags) {
                if ((keys == null || keys.contains(tag.key)) && (values == null || values.contains(tag.value))) {
                    return true;
                }
            }
            return false;
        }
    }
}

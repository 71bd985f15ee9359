package unnamed;

import java.util.List;

/**
 * One drawing instruction of a render theme rule.
 */
public interface ThemeInstruction {
    void reset();

    void applyScale(float scaleFactor);

    void render(RenderCallback renderCallback, List<MapTag> tags);

    void setStrokeScale(float strokeScale);
}

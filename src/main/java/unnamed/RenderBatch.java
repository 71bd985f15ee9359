package unnamed;

import java.util.List;

/**
 * A batch of ways to render in one go.
 *
 */
public class RenderBatch {
    public final List<WayData> ways;
    public final boolean isLast;

    /**
     * The way list and last flag are taken from the builder as references, not copied.
     */
    public RenderBatch(RuleBuilder ruleBuilder) {
        this.ways = ruleBuilder.ways;
        this.isLast = ruleBuilder.closed;
    }
}

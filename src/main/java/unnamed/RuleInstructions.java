package unnamed;

import java.util.List;

/**
 * The nodes and ways that the map data holds for a tile.
 */
public class RuleInstructions {
    public final List<NodeData> nodes;
    public final List<WayData> ways;

    public RuleInstructions(List<NodeData> nodes, List<WayData> ways) {
        this.nodes = nodes;
        this.ways = ways;
    }
}

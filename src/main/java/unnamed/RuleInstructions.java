package unnamed;

import java.util.List;

/**
 * The nodes and ways that the map data holds for a tile.
 */
public class RuleInstructions {
    public final List<NodeData> pathInstructions;
    public final List<WayData> areaInstructions;

    public RuleInstructions(List<NodeData> pathInstructions, List<WayData> areaInstructions) {
        this.pathInstructions = pathInstructions;
        this.areaInstructions = areaInstructions;
    }
}

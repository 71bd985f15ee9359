/*
 * Collects node and way data in two lists, appending those of RuleInstructions through merge, then
 * passes itself to RenderBatch in build.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RuleBuilder {
	public final List<NodeData> nodes = new ArrayList<>();
	public final List<WayData> ways = new ArrayList<>();
	public boolean closed;

	public RenderBatch build() {
		return new RenderBatch(this);
	}

	public void merge(RuleInstructions instructions) {
		this.nodes.addAll(instructions.nodes);
		this.ways.addAll(instructions.ways);
	}
}

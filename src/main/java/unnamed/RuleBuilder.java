package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RuleBuilder {
	public final List<NodeData> pathInstructions = new ArrayList<>();
	public final List<WayData> areaInstructions = new ArrayList<>();
	public boolean closed;

	public RenderBatch build() {
		return new RenderBatch(this);
	}

	/**
	 * Appends in order without removing duplicates. closed is left unchanged.
	 */
	public void merge(RuleInstructions instructions) {
		this.pathInstructions.addAll(instructions.pathInstructions);
		this.areaInstructions.addAll(instructions.areaInstructions);
	}
}

package unnamed;

/**
 * A point of interest of the map data. The sample map holds none and the renderer draws ways only.
 */
public class NodeData {
}

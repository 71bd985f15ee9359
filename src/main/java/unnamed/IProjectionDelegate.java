package unnamed;

/**
 * The map host's conversion between the screen and the map at the current camera.
 */
public interface IProjectionDelegate {
}

/*
 * Exposes a cache's processing engine and its mapping from source paths to cached paths.
 */
package valletro.image.io;

import valletro.image.Engine;

public interface DiskCache {

    Engine getEngine();

    String resolveCachedPath(String path);
}

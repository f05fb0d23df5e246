// Stand-in for AndEngine's VertexBufferObjectManager: the vertex buffers of shapes (none, as nothing is drawn).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}

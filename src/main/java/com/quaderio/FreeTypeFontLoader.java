/*
 * Opens a font resource and gives FreeTypeFontFactory a producer that reads the whole file into a
 * native-order ByteBuffer when asked, so the bytes are read inside get rather than in loadFace
 * itself. Each read reports the buffer's capacity to the allocation listener under the path. When
 * the face is released, unload reports the same tag and path again.
 */
package com.quaderio;

import com.badlogic.gdx.utils.BufferUtils;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;

public class FreeTypeFontLoader implements AssetLoader {
	@Override
	public void release(AssetDescriptor arg0, Object arg1) {
		unload(arg0, (FreeTypeFace) arg1);
	}

	@Override
	public Object load(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor arg3) {
		return loadFace(arg1, arg2, arg3);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Set getDependencies(AssetDescriptor arg0) {
		return new HashSet<AssetDescriptor>();
	}

	public FreeTypeFace loadFace(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, final AssetDescriptor<FreeTypeFace, Object> arg3) {
		final String path = arg3.path();
		final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, arg2);

		// The producer captures provider, path and the descriptor, so a read error surfaces as a
		// RuntimeException from get at whatever time the factory calls it, not from loadFace.
		return FreeTypeFontFactory.create(path, new Task.Producer<ByteBuffer>() {
			@Override
			public ByteBuffer get() {
				ByteBuffer byteBuffer = null;
				try {
					byteBuffer = provider.readByteBufferUnsafe(ByteOrder.nativeOrder());
					Allocations.listener.track("FreeTypeFontLoader", path, byteBuffer.capacity());
					return byteBuffer;
				} catch (IOException e) {
					if (byteBuffer != null) {
						BufferUtils.a(byteBuffer);
						Allocations.listener.track("FreeTypeFontLoader", arg3.path());
					}
					throw new RuntimeException(e);
				}
			}
		}, 0);
	}

	public void unload(AssetDescriptor<FreeTypeFace, Object> arg0, FreeTypeFace arg1) {
		Allocations.listener.track("FreeTypeFontLoader", arg0.path());
	}
}

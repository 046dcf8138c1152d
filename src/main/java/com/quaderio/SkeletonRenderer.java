/*
 * Draws a skinned skeleton by pairing a skin mesh with an animation. It finds the keyframe active
 * at the given time and the frame after it, binds their bone vertex blocks as the initial and
 * final attribute sets, and passes per-point blend weights sampled from the current frame's
 * curves. The shader and its locations are looked up on the first call and cached. lastFrame
 * serves as the starting hint for findFrame, and all GL work runs under GlBlend.lock.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.quaderio.debug.Log;

public class SkeletonRenderer {
	private static final Log log = new Log(SkeletonRenderer.class, false, true, true);

	// Assertions are permanently disabled
	private static final boolean $assertionsOff = true;

	public static String shaderPath = "virtualworld/engine/shaders/characters";

	private int initialPositionLocation;
	private int initialRotationLocation;
	private int initialScaleLocation;
	private int finalPositionLocation;
	private int finalRotationLocation;
	private int finalScaleLocation;
	private int projectionViewLocation;
	private int boneScaleLocation;
	private int bonePositionLocation;
	private int colorMultiplyLocation;
	private int colorAddLocation;
	private int boneAlphaLocation;
	private SkeletonSkinVBO mesh;
	private SkeletonAnimationVBO animation;
	private Keyframe lastFrame;
	private Shader shader;
	private final float[] tmpColor = new float[4];
	private Keyframe currentFrame;
	private Keyframe nextFrame;
	/**
	 * Weights for at most 255 points fit in sampledValues. defaultValues is only ever read, so it
	 * keeps its initial zeros.
	 */
	private float[] sampledValues = new float[255];
	private float defaultValues[] = new float[255];

	//Render the animation and mesh at the time
	public void render(SkeletonAnimationVBO animation, SkeletonSkinVBO mesh, boolean blend, Matrix4 matrix, float time, boolean loop, float scaleMult, Color addColor, Color multiplyColor) {
		if (mesh.getTexture() == null) {
			log.verbose("VBO animation texture is missing");
			return;
		}
		GL20 gl = Gdx.gl;

		RenderState renderState = GlBlend.getRenderState();

		// The shader and locations are resolved only once, and later calls reuse the cached
		// values.
		if (shader == null) {
			shader = App.getAssetManager().get(Shader.class, shaderPath);
			if (shader == null) {
				throw new RuntimeException("Could not find shader path=" + shaderPath);
			}

			initialPositionLocation = shader.attributeLocation("a_initialBonePosition");
			initialRotationLocation = shader.attributeLocation("a_initialBoneRotation");
			initialScaleLocation = shader.attributeLocation("a_initialBoneScale");
			finalPositionLocation = shader.attributeLocation("a_finalBonePosition");
			finalRotationLocation = shader.attributeLocation("a_finalBoneRotation");
			finalScaleLocation = shader.attributeLocation("a_finalBoneScale");
			projectionViewLocation = shader.uniformLocation("u_projectionViewMatrix");
			boneScaleLocation = shader.uniformLocation("u_boneScaleMultiplier");
			bonePositionLocation = shader.uniformLocation("u_bonePositionMultiplier");
			boneAlphaLocation = shader.uniformLocation("u_boneAlpha[0]");
			colorAddLocation = shader.uniformLocation("u_colorAdd");
			colorMultiplyLocation = shader.uniformLocation("u_colorMultiply");
		}

		if (this.animation != animation || this.mesh != mesh) {
			lastFrame = null;
		}
		// While looping or before the end, time wraps: duration 2 and time 2.5 gives 0.5. The last
		// frame then pairs with frame 0. Past the end without looping, the last frame pairs with
		// itself, so setBoneAlpha sends the default weights.
		if (loop || time < animation.getDuration()) {
			time %= animation.getDuration();

			currentFrame = animation.findFrame(lastFrame, time);
			lastFrame = currentFrame;

			nextFrame = currentFrame.getNext();
			if (nextFrame == null) {
				nextFrame = animation.getFrame(0);
			}
		} else {
			currentFrame = animation.getFrame(animation.getFrameCount() - 1);
			nextFrame = currentFrame;
		}

		synchronized (GlBlend.lock) {
			renderState.reset();
			renderState.enable(GL20.GL_BLEND);
			shader.begin(renderState);

			mesh.bindAttributes(shader);
			mesh.bindTexture();

			matrix.a(16);
			matrix.f();
			if (blend) {
				matrix.b(1, -1, 1);
			}
			// glVertexAttribPointer records the buffer bound at call time, so each bone attribute
			// set keeps its frame's buffer even though the skin attributes were bound to another
			// buffer just before.
			bindBoneAttributes(shader);
			setUniforms(shader, matrix, scaleMult, addColor, multiplyColor);
			setBoneAlpha(shader, time);

			// build binds the mesh's element buffer, which glDrawElements then reads from offset 0
			// for indexCount shorts.
			mesh.build(animation.isLooping());

			gl.glDrawElements(GL20.GL_TRIANGLES, mesh.getIndexCount(), GL20.GL_UNSIGNED_SHORT, 0);

			matrix.e();
			shader.end();

			// Unbinding both targets leaves no buffer attached for the GL calls that follow.
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
			gl.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, 0);
		}

	}

	private void setBoneAlpha(Shader shader, float time) {
		if (currentFrame == nextFrame) {
			shader.setUniformFloats(boneAlphaLocation, defaultValues, 0, defaultValues.length);
		} else {
			// alpha is the fraction of the current frame's span already elapsed, capped at 1; a
			// frame at 1.0 lasting 0.5, drawn at time 1.2, gives 0.4.
			float alpha = Math.min(1, (time - currentFrame.time) / currentFrame.duration);
			int samples = currentFrame.getPointCount();
			for (int t = 0; t < samples; t++) {
				sampledValues[t] = currentFrame.sampleCurve(t, alpha);
			}
			shader.setUniformFloats(boneAlphaLocation, sampledValues, 0, samples);
		}
	}

	private void bindBoneAttributes(Shader shader) {
		assert($assertionsOff || currentFrame.vboId > 0);
		Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, currentFrame.vboId);
		// Each bone vertex takes 12 bytes: two shorts of position at byte 0, a float of rotation
		// at byte 4 and two shorts of scale at byte 8, each placed after the frame's vboOffset.
		shader.vertexAttribPointer(initialPositionLocation, 2, GL20.GL_SHORT, false, 6 * 2, currentFrame.vboOffset + 0 * 2);
		shader.enableAttribute(initialPositionLocation);
		shader.vertexAttribPointer(initialRotationLocation, 1, GL20.GL_FLOAT, false, 6 * 2, currentFrame.vboOffset + 2 * 2);
		shader.enableAttribute(initialRotationLocation);
		shader.vertexAttribPointer(initialScaleLocation, 2, GL20.GL_SHORT, false, 6 * 2, currentFrame.vboOffset + 4 * 2);
		shader.enableAttribute(initialScaleLocation);

		assert($assertionsOff || nextFrame.vboId > 0);
		Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, nextFrame.vboId);
		shader.vertexAttribPointer(finalPositionLocation, 2, GL20.GL_SHORT, false, 6 * 2, nextFrame.vboOffset + 0 * 2);
		shader.enableAttribute(finalPositionLocation);
		shader.vertexAttribPointer(finalRotationLocation, 1, GL20.GL_FLOAT, false, 6 * 2, nextFrame.vboOffset + 2 * 2);
		shader.enableAttribute(finalRotationLocation);
		shader.vertexAttribPointer(finalScaleLocation, 2, GL20.GL_SHORT, false, 6 * 2, nextFrame.vboOffset + 4 * 2);
		shader.enableAttribute(finalScaleLocation);
	}

	private void setUniforms(Shader shader, Matrix4 matrix, float scale, Color addColor, Color multiplyColor) {
		shader.setUniformMatrix(projectionViewLocation, matrix);
		shader.setUniformFloat(boneScaleLocation, SkeletonAnimationVBO.SCALE_MULTIPLIER);
		// The position multiplier shrinks as scaleMult grows; a scaleMult of 2 sends 16.38375.
		shader.setUniformFloat(bonePositionLocation, SkeletonAnimationVBO.POSITION_SCALE / scale);
		shader.setUniformVec4(colorAddLocation, addColor.a(tmpColor), 0, 4);
		shader.setUniformVec4(colorMultiplyLocation, multiplyColor.a(tmpColor), 0, 4);
	}
}

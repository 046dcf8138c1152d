package com.quaderio.skeleton;

import com.badlogic.gdx.utils.Array;
import com.quaderio.SpriteAnimation;
import com.quaderio.debug.Log;
import com.quaderio.inventory.items.SkeletonDisplay;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

public strictfp class SkeletonAnimation implements Serializable {
	public static strictfp class BoneAnimation implements Serializable {
		public String bone;
		public Frame[] frames;
		public Frame absoluteStartFrame;
		public transient Frame[] newFrames;
		public int boneIndex;
	}

	/** Animation duration, the latest frame start time of all bone animations. */
	public float duration;
	public BoneAnimation[] boneAnimations;
	public SkeletonDisplay.SkeletonSkinPartList.RasterAnimationSkinPart rasterAnimation;
	public transient String rasterPath;
	private boolean initialized;

	/** @return The lerped result of the 2 angles. */
	public static float lerpAngle(float start, float target, float progress) {
		// normalize 'start' & 'target' to be within the 0-360 degree range
		while (start < 0) {
			start += 360;
		}
		while (start >= 360) {
			start -= 360;
		}
		while (target < 0) {
			target += 360;
		}
		while (target >= 360) {
			target -= 360;
		}

		// Both angles are now in [0, 360), so a gap under 180 degrees means the direct path is
		// already the short one.
		if (Math.abs(start - target) < 180) {
			return start + (target - start) * progress;
		}
		// Take the shorter way around the circle
		if (start < target) {
			start += 360;
		} else {
			target += 360;
		}
		float f = start + (target - start) * progress;
		// Only one wrap is needed because both inputs are below 720 after the lift.
		return (f >= 360 ? f - 360 : f);
	}

	private SpriteAnimation raster;

	public SpriteAnimation getRaster() {
		return raster;
	}

	public void setRaster(final SpriteAnimation raster) {
		this.raster = raster;
	}

	/** Only runs once; later calls do nothing. */
	public void initialize(Skeleton skeleton, boolean resolve) {
		if (initialized) {
			return; // Already done.
		}
		// Set before validation, so a call that throws still leaves the animation marked as
		// initialized and later calls return without retrying.
		initialized = true; // Only do this once.
		Bone[] bones = skeleton.bindPose;
		// Number of bone edits must match bone count in order to have unambiguous list and order of anim edits.
		boolean bonesMissing = true;
		String extraBlock;
		// Name matching below assumes one track per bone, so a count mismatch is rejected before
		// any frame is touched.
		if (bones.length != boneAnimations.length) {
			final HashSet<String> missing = new HashSet<>();
			if (bones.length > boneAnimations.length) {
				for (Bone b : bones) {
					missing.add(b.name);
				}
				for (BoneAnimation e : boneAnimations) {
					missing.remove(e.bone);
				}
			} else {
				for (BoneAnimation e : boneAnimations) {
					missing.add(e.bone);
				}
				for (Bone b : bones) {
					missing.remove(b.name);
				}
				bonesMissing = false;
			}
			if (bonesMissing) {
				throw new RuntimeException("Bones are missing in " + (bonesMissing ? " animation " : "skeleton ") + missing + ", #bones " + bones.length + ", #animation tracks " + this.boneAnimations.length + ". Did you forget " + "to" + " export all layers in Flash?");
			}
			throw new RuntimeException(bones.length + " bones in skeleton, " + this.boneAnimations.length + " bones in animation. Excess bones are: " + missing);
		}
		// Find the bone for each animation by name and apply the bind pose to its frames.
		int length = boneAnimations.length;
		for (int i = 0; i < length; i++) {
			BoneAnimation boneAnimation = boneAnimations[i];
			Bone bone = null;
			for (int j = 0, bonesLength = bones.length; j < bonesLength; j++) {
				if (bones[j].name.equalsIgnoreCase(boneAnimation.bone)) {
					boneAnimation.boneIndex = j;
					bone = bones[j];
					break;
				}
			}
			if (bone == null) {
				extraBlock = "Bone exists in animation that is not found in the skeleton, bone=" + boneAnimation.bone + ", skeleton bone count is " + bones.length + ", anim bone count is " + boneAnimations.length;
				throw new RuntimeException(extraBlock);
			}
			Frame startFrame = boneAnimation.absoluteStartFrame;
			// Offset between the animation's start frame and the bind pose
			final float offsetX = (startFrame.x + (bone.parent == null ? skeleton.offsetX : 0)) - bone.x;
			final float offsetY = (startFrame.y + (bone.parent == null ? skeleton.offsetY : 0)) - bone.y;
			for (int j2 = 0, frames3Length = boneAnimation.frames.length; j2 < frames3Length; j2++) {
				Frame frame = boneAnimation.frames[j2];
				// The per-frame flag keeps the bind pose from being added twice when frames are
				// shared between animations.
				if (!frame.initialized) {
					frame.initialized = true;
					// Overwrite the existing frame
					// Apply bind pose to this frame
					frame.x = bone.x + frame.x + offsetX;
					frame.y = bone.y + frame.y + offsetY;
					frame.rotation += startFrame.rotation;
					frame.scaleX *= startFrame.scaleX;
					frame.scaleY *= startFrame.scaleY;
				}
				// Set Duration
				duration = Math.max(duration, frame.startTime);
			}
		}
		// Resolve to world frames and remove identical frames
		if (resolve) {
			// Give child bones a frame at every frame time of their parent.
			resolveAllAnimations(skeleton);
			// Replace the frames with world space frames.
			convertToWorldFrames(skeleton);
			length = boneAnimations.length;
			for (int i = 0; i < length; i++) {
				BoneAnimation a = boneAnimations[i];
				Bone bone = null;
				for (int j = 0, bonesLength = bones.length; j < bonesLength; j++) {
					if (bones[j].name.equalsIgnoreCase(a.bone)) {
						a.boneIndex = j;
						bone = bones[j];
						break;
					}
				}
				Frame startFrame = a.absoluteStartFrame;
				// Offset between the animation's start frame and the bind pose
				final float offsetX = (startFrame.x + (bone.parent == null ? skeleton.offsetX : 0)) - bone.x;
				final float offsetY = (startFrame.y + (bone.parent == null ? skeleton.offsetY : 0)) - bone.y;
				for (int j2 = 0, frames3Length = a.frames.length; j2 < frames3Length; j2++) {
					Frame frame = a.frames[j2];
					// Frames built by resolve and convertToWorldFrames are new objects with the
					// flag unset, so only those get the bind pose removed here.
					if (!frame.initialized) {
						frame.initialized = true;
						// Overwrite the existing frame
						// Remove the bind pose from this frame
						frame.x = frame.x - bone.x - offsetX;
						frame.y = frame.y - bone.y - offsetY;
						frame.rotation = (frame.rotation - startFrame.rotation);
						// Java's % keeps the sign of the dividend, so the result stays in (-360,
						// 360) rather than [0, 360).
						frame.rotation %= 360;
						frame.scaleX /= startFrame.scaleX;
						frame.scaleY /= startFrame.scaleY;
					}
				}
				// Only frames inside a run of consecutive frames with equal values and curves are
				// dropped, and the first and last frame of each run are kept; startTime is not compared.
				Array<Frame> frames = new Array<Frame>(a.frames);
				// Remove identical frames.
				Frame previousFrame = null;
				int frameIndex = 0;
				for (Iterator<Frame> iterator = frames.iterator(); iterator.hasNext(); ) {
					Frame frame = iterator.next();
					Frame nextFrame = frameIndex + 1 < a.frames.length ? a.frames[frameIndex + 1] : null;
					if (previousFrame != null && nextFrame != null) {
						if (isSameFrame(frame, previousFrame) && isSameFrame(frame, nextFrame)) {
							iterator.remove();
						}
					}
					previousFrame = frame;
					frameIndex++;
				}
				a.frames = frames.toArray(Frame.class);
			}
		}
	}

	public void apply(Skeleton skeleton, float scale, float time, boolean loop) {
		final Bone[] bones = skeleton.bones;
		if (loop) {
			// A zero duration makes this NaN, which then spreads into every interpolated bone.
			time %= duration;
		}
		int i = 0;
		for (int length = boneAnimations.length; i < length; i++) {
			final BoneAnimation n = boneAnimations[i];
			final Frame[] frames = n.frames;
			if (frames == null) {
				continue;
			}
			Bone b = bones[n.boneIndex];
			if (frames.length == 1) {
				b.x = frames[0].x;
				b.y = frames[0].y;
				b.scaleX = frames[0].scaleX;
				b.scaleY = frames[0].scaleY;
				b.rotation = frames[0].rotation;
			} else {
				original:
				// Find the first frame after time.
				for (int ii = 1, n1 = frames.length - 1; ii <= n1; ii++) {
					final Frame frame = frames[ii];
					if (frame.startTime >= time || ii == n1) {
						final Frame prevFrame = frames[ii - 1];
						// Measured from the next frame backwards, so time at prevFrame gives 1 - 1
						// = 0 and time at frame gives 1.
						float percent = 1 - (time - frame.startTime) / (prevFrame.startTime - frame.startTime);
						percent = percent > 1 ? 1 : percent;
						interpolateBone(b, prevFrame, frame, percent);
						break original;
					}
				}
			}
			// Only the translation is scaled; rotation and bone scale stay as sampled.
			b.x *= scale;
			b.y *= scale;
		}
		skeleton.updateWorld();
	}

	private static boolean isSameFrame(Frame frame, Frame other) {
		return frame.x == other.x && frame.y == other.y && frame.rotation == other.rotation && frame.scaleX == other.scaleX && frame.scaleY == other.scaleY && frame.cx1 == other.cx1 && frame.cx2 == other.cx2 && frame.cy1 == other.cy1 && frame.cy2 == other.cy2;
	}

	private boolean isWithinTolerance(float value1, float value2, float tolerance) {
		return Math.abs(value1 - value2) <= tolerance;
	}

	private BoneAnimation findBoneAnimation(int boneIndex) {
		for (BoneAnimation animation : boneAnimations) {
			if (animation.boneIndex == boneIndex) {
				return animation;
			}
		}
		Log.logError("Bone animation for boneIndex=" + boneIndex + " not found!");
		return null;
	}

	private void resolveAllAnimations(Skeleton skeleton) {
		for (BoneAnimation a : boneAnimations) {
			resolveAnimation(skeleton, a);
		}
		for (BoneAnimation a : boneAnimations) {
			// Swapped only after every bone is resolved, so a parent's merged frames are visible
			// to all of its children.
			a.frames = a.newFrames;
		}
	}

	private void resolveAnimation(Skeleton skeleton, BoneAnimation currentBone) {
		Bone b = skeleton.bones[currentBone.boneIndex];
		// Check if parent needs to be resolved, or current one has no parent.
		if (b.parent != null) {
			BoneAnimation parentBoneAnimation = findBoneAnimation(b.parentIndex);
			// Parents are resolved first, so a child merges in frame times that already include
			// its ancestors' times. A parent shared by several children is resolved again for each
			// child.
			resolveAnimation(skeleton, parentBoneAnimation);
			// New list of frames for this bone
			Array<Frame> newFrames = new Array<>();
			// Edits of a bone do not necessarily occur at the same times as those of its parent.
			// Bones that have missing edits get a frame at the parent's edit time.
			for (Frame parentFrame : parentBoneAnimation.frames) {
				boolean edited = false;
				for (Frame frame : currentBone.frames) {
					// Check if this animation has the same edit.
					if (isWithinTolerance(frame.startTime, parentFrame.startTime, 0.01f)) {
						edited = true;
						break;
					}
				}
				if (!edited) {
					// This bone is missing an edit at this time, so sample it at the parent's time.
					apply(skeleton, 1f, parentFrame.startTime, false);
					Frame newFrame = new Frame();
					// Use the time and curve from the parent.
					newFrame.startTime = parentFrame.startTime;
					newFrame.computeBezier(parentFrame.cx1, parentFrame.cy1, parentFrame.cx2, parentFrame.cy2);
					// Take the bone's sampled values at this point in time.
					newFrame.rotation = b.rotation;
					newFrame.scaleX = b.scaleX;
					newFrame.scaleY = b.scaleY;
					newFrame.x = b.x;
					newFrame.y = b.y;
					newFrames.add(newFrame);
				}
			}
			newFrames.addAll(currentBone.frames); // add original frames.
			// Ensure frames are in order.
			newFrames.sort((Comparator<Frame>) (lhs, rhs) -> {
				if (lhs.startTime > rhs.startTime) {
					return 1;
				} else if (lhs.startTime < rhs.startTime) {
					return -1;
				}
				return 0;
			});
			// Keep the new list of edits.
			currentBone.newFrames = newFrames.toArray(Frame.class);
		} else {
			currentBone.newFrames = currentBone.frames; // Keep the same list of edits if there is no parent.
		}
		currentBone.frames = currentBone.newFrames;
	}

	private void interpolateBone(Bone b, Frame frame, Frame m, float percent) {
		// At 0 the curve is skipped, so a start-of-segment sample is always the previous frame
		// exactly.
		if (percent != 0) {
			percent = frame.interpolate(percent);
		}
		b.x = frame.x + (m.x - frame.x) * percent;
		b.y = frame.y + (m.y - frame.y) * percent;
		b.rotation = lerpAngle(frame.rotation, m.rotation, percent);
		if (frame.scaleX != m.scaleX) {
			// Don't interpolate a scale to/from 0 or across a sign change.
			final float min = .005f;
			final boolean scale0 = Math.abs(frame.scaleX) <= min || Math.abs(m.scaleX) <= min;
			float signFrame = Math.signum(frame.scaleX);
			float signNext = Math.signum(m.scaleX);
			// A jump also overwrites x or y and rotation with the next frame's values, so the
			// whole bone snaps, not just its scale.
			if (scale0 || signFrame != signNext) {
				// Jump straight to the next frame's values.
				b.x = m.x;
				b.scaleX = m.scaleX;
				b.rotation = m.rotation;
			} else {
				b.scaleX = frame.scaleX + (m.scaleX - frame.scaleX) * percent;
			}
		} else {
			b.scaleX = frame.scaleX;
		}
		if (frame.scaleY != m.scaleY) {
			// Don't interpolate a scale to/from 0 or across a sign change.
			final float min = .005f;
			final boolean scale0 = Math.abs(frame.scaleY) <= min || Math.abs(m.scaleY) <= min;
			float signFrame = Math.signum(frame.scaleY);
			float signNext = Math.signum(m.scaleY);
			if (scale0 || signFrame != signNext) {
				// Jump straight to the next frame's values.
				b.y = m.y;
				b.scaleY = m.scaleY;
				b.rotation = m.rotation;
			} else {
				b.scaleY = frame.scaleY + (m.scaleY - frame.scaleY) * percent;
			}
		} else {
			b.scaleY = frame.scaleY;
		}
		// Snap near-zero scales to zero.
		if (Math.abs(b.scaleX) <= .005f) {
			b.scaleX = 0;
		}
		if (Math.abs(b.scaleY) <= .005f) {
			b.scaleY = 0;
		}
	}

	private void convertToWorldFrames(final Skeleton skeleton) {
		Array<Array<Frame>> frameChain = new Array<Array<Frame>>();
		for (BoneAnimation a : boneAnimations) {
			Array<Frame> list = new Array<>();
			frameChain.add(list);
			Bone b = skeleton.bones[a.boneIndex];
			for (Frame frame : a.frames) {
				Frame m = new Frame();
				// Every bone is posed at this time so the world transforms include the parents'
				// motion.
				apply(skeleton, 1f, frame.startTime, false);
				m.startTime = frame.startTime;
				m.computeBezier(frame.cx1, frame.cy1, frame.cx2, frame.cy2);
				// Take the bone's world values at this point in time.
				m.rotation = b.worldRotation;
				m.scaleX = b.worldScaleX;
				m.scaleY = b.worldScaleY;
				m.x = b.worldPosition.x;
				m.y = b.worldPosition.y;
				list.add(m);
			}
		}
		// Replace each animation's frames with its world frames
		int length = boneAnimations.length;
		for (int i = 0; i < length; i++) {
			// Lists were built in boneAnimations order, so taking the head each time pairs each
			// animation with its own list.
			boneAnimations[i].frames = frameChain.get(0).toArray(Frame.class);
			frameChain.removeIndex(0);
		}
	}
}

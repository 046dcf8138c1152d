package com.quaderio;

/**
 * A shader program that vertices are drawn with.
 */
public interface RenderProgram {
}

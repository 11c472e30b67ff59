/*
 * Stand-in for the PDF SDK: an annotation's appearance (alpha, blend mode, border, bounding box).
 */
package com.pspdfkit.annotations;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.List;

/**
 * Keeps appearance values in public fields with fixed defaults behind plain getters;
 * getBoundingBox copies the constructor's rectangle into the caller's buffer and returns it.
 */
public abstract class Annotation {
    private final RectF boundingBox;
    private final AnnotationInternal internal = new AnnotationInternal();
    public float alpha = 1f;
    public BlendMode blendMode = BlendMode.NORMAL;
    public int borderColor = Color.BLACK;
    public float borderWidth = 1f;
    public BorderStyle borderStyle = BorderStyle.SOLID;
    public BorderEffect borderEffect = BorderEffect.NO_EFFECT;
    public float borderEffectIntensity;
    public List<Integer> borderDashArray;

    protected Annotation(RectF boundingBox) {
        this.boundingBox = boundingBox;
    }

    public float getAlpha() {
        return alpha;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public BorderEffect getBorderEffect() {
        return borderEffect;
    }

    public float getBorderEffectIntensity() {
        return borderEffectIntensity;
    }

    public List<Integer> getBorderDashArray() {
        return borderDashArray;
    }

    public RectF getBoundingBox(RectF buffer) {
        buffer.set(boundingBox);
        return buffer;
    }

    public AnnotationInternal getInternal() {
        return internal;
    }
}

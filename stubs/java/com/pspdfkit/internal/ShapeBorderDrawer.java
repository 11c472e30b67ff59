/*
 * Stand-in for the PDF SDK: draws an annotation's border and fill along its corner points.
 */
package com.pspdfkit.internal;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies corner points; draw fills, then strokes, the closed path last built by updatePath, with
 * the width scaled by the page matrix and scale; a dashed preset's one-entry dash array like [3]
 * gives intervals [3, 3].
 */
public class ShapeBorderDrawer {
    private final int borderColor;
    private final int fillColor;
    private final float borderWidth;
    private final float alpha;
    private final BorderStylePreset preset;
    private final List<PointF> points = new ArrayList<>();
    public final Path path = new Path();

    public ShapeBorderDrawer(int borderColor, int fillColor, float borderWidth, float alpha, BorderStylePreset preset) {
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.alpha = alpha;
        this.preset = preset;
    }

    public void setPoints(List<PointF> corners) {
        points.clear();
        for (PointF corner : corners) {
            points.add(new PointF(corner.x, corner.y));
        }
    }

    public void updatePath() {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        path.close();
    }

    public void draw(Canvas canvas, Paint strokePaint, Paint fillPaint, Matrix pageMatrix, float scale) {
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(Math.round(alpha * 255));
        canvas.drawPath(path, fillPaint);
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(pageMatrix.mapRadius(borderWidth) * scale);
        if (preset.borderStyle == BorderStyle.DASHED && preset.dashArray != null && !preset.dashArray.isEmpty()) {
            float[] intervals = new float[Math.max(2, preset.dashArray.size())];
            for (int i = 0; i < intervals.length; i++) {
                intervals[i] = preset.dashArray.get(i % preset.dashArray.size());
            }
            strokePaint.setPathEffect(new DashPathEffect(intervals, 0));
        }
        canvas.drawPath(path, strokePaint);
    }
}

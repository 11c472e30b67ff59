/*
 * Stand-in for the PDF SDK: a border's style, effect and dash pattern.
 */
package com.pspdfkit.ui.inspector.views;

import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;

import java.util.List;

public class BorderStylePreset {
    public final BorderStyle borderStyle;
    public final BorderEffect borderEffect;
    public final float borderEffectIntensity;
    public final List<Integer> dashArray;

    public BorderStylePreset(BorderStyle borderStyle, BorderEffect borderEffect, float borderEffectIntensity, List<Integer> dashArray) {
        this.borderStyle = borderStyle;
        this.borderEffect = borderEffect;
        this.borderEffectIntensity = borderEffectIntensity;
        this.dashArray = dashArray;
    }
}

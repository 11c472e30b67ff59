/*
 * Stand-in for constraintlayout-core's easing interface. The PDF viewer code calls $r8$lambda$
 * members of Transition that no published constraintlayout jar has, so that part is a stand-in.
 */
package androidx.constraintlayout.core.state;

public interface Interpolator {
    float getInterpolation(float v);
}

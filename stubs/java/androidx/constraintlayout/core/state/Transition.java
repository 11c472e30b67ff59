/*
 * Stand-in for constraintlayout-core's Transition: only its easing lambdas, which the PDF
 * viewer code calls by their R8 names and no published jar has.
 */
package androidx.constraintlayout.core.state;

public class Transition {
    /** Linear. */
    public static float $r8$lambda$CTmQdYvAzbwqPbYmXKKHzcfxhy8(float v) {
        return v;
    }

    /** Accelerate. */
    public static float $r8$lambda$Fe0xKkwgE1Zm2sr90qjBYb6gqK0(float v) {
        return v * v;
    }

    /** Decelerate. */
    public static float $r8$lambda$2y6TlTJLX_ZX7on7V1Mv0YOmh2E(float v) {
        return 1 - (1 - v) * (1 - v);
    }

    /** Ease in and out. */
    public static float $r8$lambda$8lLgbd07jtmvSR2560hJTuwv_oE(float v) {
        return v * v * (3 - 2 * v);
    }

    /** Anticipate. */
    public static float $r8$lambda$kTqhkacDGl7bkJ_FxtRxR_k_Afw(float v) {
        return v * v * (3 * v - 2);
    }

    /** Overshoot. */
    public static float $r8$lambda$ul0kEsqd10SU52AIEAqa6fVAWO4(float v) {
        float t = v - 1;
        return t * t * (3 * t + 2) + 1;
    }

    /** Bounce back: there and back again. */
    public static float $r8$lambda$Yi0tFJq43DAyzMLAvtaWRa7Xz_0(float v) {
        return (float) Math.sin(Math.PI * v);
    }
}

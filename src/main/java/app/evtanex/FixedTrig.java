/*
 * Implements 16.16 fixed-point math, with 0x10000 standing for 1.0; products and quotients widen
 * to long and shift back by 16, sqrt refines a guess through divide, and sin and cos fold the
 * angle in radians toward zero before evaluating a polynomial in x squared.
 */
package app.evtanex;

public class FixedTrig {

    public static final int PI      = 205887; 
    public static final int HALF_PI = 102943;

     static final int COEF_A = 498;
     static final int COEF_B = 10882;
     static final int COEF_C = 2328;
     static final int COEF_D = 32551;

    public static int multiply(int a, int b) {
        // The long product carries 32 fraction bits, so shifting by 16 restores the format, e.g.
        // 131072 (2.0) times 98304 (1.5) gives 196608 (3.0).
        return (int)(((long)a * (long)b) >> 16);
    }

    public static int divide(int numerator, int denominator) {
        // Shifting left 32 keeps extra fraction bits before the shift back; a zero denominator
        // throws ArithmeticException.
        long longResult = ((long)numerator << 32) / denominator;
        return (int)(longResult >> 16);
    }

    public static int toInt(int x) { return x >> 16; }
    public static int fromInt(int x) { return x << 16; }

    public static int sqrt(int x) {
        // Инициализация
        int root = (x + 0x10000) >> 1;
        for (int i = 0; i < 8; i++) {
            // Newton step averaging root with x divided by root.
            root = (root + divide(x, root)) >> 1;  
        }
        return root;
    }
    public static int sin(int x) {
        int sign = 1;

        // The second quadrant mirrors onto the first; the third and fourth are also negated.
        if (x > HALF_PI && x <= PI) {
            x = PI - x;
        } else if (x > PI && x <= (PI + HALF_PI)) {
            x = x - PI;
            sign = -1;
        } else if (x > (PI + HALF_PI)) {
            x = (2 * PI) - x;
            sign = -1;
        }

        int xx = multiply(x, x);
        int result = multiply(COEF_A, xx) - COEF_B;
        result = multiply(result, xx) + 0x10000;
        return sign * multiply(result, x);
    }

    public static int cos(int x) {
        int sign = 1;
        if (x > HALF_PI && x <= PI) {
            x = PI - x;
            sign = -1;
        } else if (x > HALF_PI && x <= PI + HALF_PI) {
            x = x - PI;
            sign = -1;
        } else if (x > PI + HALF_PI) {
            x = 2 * PI - x;
        }

        int xx = multiply(x, x);
        int result = multiply(COEF_C, xx) - COEF_D;
        result = multiply(result, xx) + 0x10000;
        return sign * result;
    }
}

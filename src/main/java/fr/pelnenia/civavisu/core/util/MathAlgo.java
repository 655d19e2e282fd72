package fr.pelnenia.civavisu.core.util;

/**
 * Ajustement de plan et repères projetés.
 */
public final class MathAlgo {

    private MathAlgo() {
    }

    /**
     * Plan minimisant la somme des carrés des distances orthogonales aux n premiers points.
     *
     * @param out tableau résultat (6 valeurs) ou null
     * @return le centre des points puis la normale unitaire du plan
     */
    public static double[] orthDistRegressionPlane(final double[][] pts, final int n, final double[] out) {
        final double[] plane = out != null ? out : new double[6];
        final double[][] a = new double[3][3];
        for (int k = 0; k < 3; k++) {
            plane[k] = 0.;
            for (int i = 0; i < n; i++) {
                plane[k] += pts[i][k] / n;
            }
        }
        for (int i = 0; i < n; i++) {
            for (int p = 0; p < 3; p++) {
                for (int q = 0; q < 3; q++) {
                    a[p][q] += (pts[i][p] - plane[p]) * (pts[i][q] - plane[q]);
                }
            }
        }
        // Jacobi : la normale est le vecteur propre de la plus petite valeur propre de la covariance
        final double[][] v = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (int sweep = 0; sweep < 50; sweep++) {
            for (int p = 0; p < 2; p++) {
                for (int q = p + 1; q < 3; q++) {
                    if (Math.abs(a[p][q]) < 1e-300) {
                        continue;
                    }
                    final double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
                    final double t = (theta >= 0 ? 1 : -1) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
                    final double c = 1 / Math.sqrt(t * t + 1);
                    final double s = t * c;
                    for (int k = 0; k < 3; k++) {
                        final double akp = a[k][p];
                        a[k][p] = c * akp - s * a[k][q];
                        a[k][q] = s * akp + c * a[k][q];
                    }
                    for (int k = 0; k < 3; k++) {
                        final double apk = a[p][k];
                        a[p][k] = c * apk - s * a[q][k];
                        a[q][k] = s * apk + c * a[q][k];
                        final double vkp = v[k][p];
                        v[k][p] = c * vkp - s * v[k][q];
                        v[k][q] = s * vkp + c * v[k][q];
                    }
                }
            }
        }
        int m = 0;
        for (int k = 1; k < 3; k++) {
            if (a[k][k] < a[m][m]) {
                m = k;
            }
        }
        for (int k = 0; k < 3; k++) {
            plane[3 + k] = v[k][m];
        }
        return plane;
    }

    /**
     * Repère dont l'axe Y est la normale du plan et l'axe X la projection dans le plan de l'axe X du repère de
     * contrôle (de l'axe x global sans repère) ; son origine est la projection sur le plan de l'origine du repère.
     *
     * @param repere repère de contrôle (origine et trois axes) ou null
     * @param out tableau résultat (12 valeurs) ou null
     * @return l'origine puis les axes X, Y et Z
     */
    public static double[] getProjCoordSysYPerp(final double[] plane, final double[] repere, final double[] out) {
        final double[] cs = out != null ? out : new double[12];
        final double[] n = {plane[3], plane[4], plane[5]};
        final double[] yRef = repere != null ? new double[] {repere[6], repere[7], repere[8]} : new double[] {0, 1, 0};
        if (dot(n, yRef) < 0) {
            scale(n, -1);
        }
        double[] x = repere != null ? new double[] {repere[3], repere[4], repere[5]} : new double[] {1, 0, 0};
        x = sub(x, n, dot(x, n));
        if (norm(x) < 1e-9) {
            x = Math.abs(n[0]) < 0.9 ? sub(new double[] {1, 0, 0}, n, n[0]) : sub(new double[] {0, 0, 1}, n, n[2]);
        }
        scale(x, 1 / norm(x));
        final double[] z = {x[1] * n[2] - x[2] * n[1], x[2] * n[0] - x[0] * n[2], x[0] * n[1] - x[1] * n[0]};
        final double[] o = repere != null ? new double[] {repere[0], repere[1], repere[2]} : new double[] {plane[0], plane[1], plane[2]};
        final double[] origin = sub(o, n, dot(sub(o, plane, 1), n));
        System.arraycopy(origin, 0, cs, 0, 3);
        System.arraycopy(x, 0, cs, 3, 3);
        System.arraycopy(n, 0, cs, 6, 3);
        System.arraycopy(z, 0, cs, 9, 3);
        return cs;
    }

    private static double dot(final double[] a, final double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double norm(final double[] a) {
        return Math.sqrt(dot(a, a));
    }

    private static void scale(final double[] a, final double f) {
        for (int k = 0; k < 3; k++) {
            a[k] *= f;
        }
    }

    /** @return a - f b (sur les trois premières composantes). */
    private static double[] sub(final double[] a, final double[] b, final double f) {
        return new double[] {a[0] - f * b[0], a[1] - f * b[1], a[2] - f * b[2]};
    }
}

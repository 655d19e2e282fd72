// Stands in for the IBST server that serves an inspection result to IIBSTServiceAdapter: the result is read from a
// plain-text file and every call is answered from it.
//
// One statement a line, words separated by blanks, '#' starts a comment. Numbers of lines (l), rafales (r),
// sequences (s), shots (t) and channels (v) start at 0; times are in microseconds.
//   unites <inc> <bal>                     units of the increment and scan positions: mm, deg, us or s (mm mm)
//   increments <p0> <p1> ...               increment position of each line (one line at 0)
//   balayages <l> <p0> <p1> ...            scan positions of the rafales of line l (one rafale at 0)
//   sequences <n>                          number of sequences (1)
//   loi <s> <deltaInc> <deltaBal>          offsets of the electronic law of sequence s (0 0)
//   tirs <n>                               number of shots (1)
//   angles <a0> ... <a(n-1)>               angle of each shot (the result then has angles)
//   temps <tpsMin> <dt> <nbEch>            time axis of the A-scans (0 1 and the longest A-scan)
//   voies <n>                              channels of each shot (0)
//   echantillons short|double              type of the samples (double)
//   ampref <a>                             reference amplitude (the largest |sample| or peak)
//   segment <n> [ko]                       first segment of the ray paths inside the specimen, "ko" if unsure (0)
//   orientation <n>                        orientation of the reconstruction plane (0)
//   boite paral <xmin> <xmax> <ymin> <ymax> <zmin> <zmax>
//   boite cyl <type> <vmin> <vmax> <rint> <rext> <thetamin> <thetamax> <ox oy oz> <ux uy uz> <vx vy vz>
//                                          representation box; cylinder type 0 inside, 1 outside, 2 side
//   repere <l> <s> <ox oy oz> <ux uy uz> <vx vy vz> <wx wy wz>
//                                          control frame of the probe on line l for sequence s; the frame of rafale r
//                                          is moved by (scan position of r - scan position of rafale 0) along u
//                                          (the global frame: origin 0 0 0, axes x y z)
//   trajet <l> <r> <s> <t> <x y z tof>...  ray path of a shot: its points and the time of flight of an echo from each
//   ascan <l> <r> <s> <t> <a0> <a1> ...    samples of the (summed) A-scan of a shot; missing ones are 0
//   voie <l> <r> <s> <t> <v> <a0> ...      samples of the A-scan of one channel of a shot
//   pic <l> <r> <s> <t> <amp> <tof>        peak of a shot, for results without A-scans
//   sync <l> <r> <s> <t> <time>            time of the synchronisation event of a shot
//   tofd                                   the acquisition is TOFD
//   decalages <x> <y> <z>                  cartesian control offsets of the specimen (0 0 0)
//   decalagescyl <r> <y> <theta>           cylindrical control offsets, theta in degrees (0 0 0)
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.IModelExtensionProvider;
import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.ceaaccess.model.us.IModelUS;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IbstFileServiceAdapter implements IIBSTServiceAdapter {

    private static final Map<String, EUnit> UNITS = Map.of("mm", EUnit.Unite_millimetre, "deg", EUnit.Unite_degre,
            "us", EUnit.Unite_microseconde, "s", EUnit.Unite_seconde);

    private static final double[] GLOBAL_FRAME = {0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1};

    private EUnit[] units = {EUnit.Unite_millimetre, EUnit.Unite_millimetre};
    private double[] increments = {0};
    private final Map<Integer, double[]> balayages = new HashMap<>();
    private int nbSequence = 1;
    private int nbTir = 1;
    private double[] angles;
    private double[] temps;
    private int nbVoies;
    private boolean shortSamples;
    private double ampRef = Double.NaN;
    private int segment;
    private boolean segmentOK = true;
    private int orientation;
    private EspaceRepresentation boite;
    private boolean tofd;
    private double[] decalages = new double[3];
    private double[] decalagesCyl = new double[3];
    private final Map<String, double[]> values = new HashMap<>();
    private boolean closed;

    public IbstFileServiceAdapter(final File file) throws IOException {
        final List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            final String line = lines.get(n).replaceFirst("#.*", "").trim();
            if (!line.isEmpty()) {
                try {
                    read(line.split("\\s+"));
                } catch (final RuntimeException e) {
                    throw new IOException(file.getName() + ":" + (n + 1) + ": " + e.getMessage(), e);
                }
            }
        }
        if (temps == null) {
            int nbEch = 0;
            for (final Map.Entry<String, double[]> e : values.entrySet()) {
                if (e.getKey().startsWith("ascan") || e.getKey().startsWith("voie")) {
                    nbEch = Math.max(nbEch, e.getValue().length);
                }
            }
            temps = new double[] {0, 1, nbEch};
        }
        if (Double.isNaN(ampRef)) {
            ampRef = 0;
            for (final Map.Entry<String, double[]> e : values.entrySet()) {
                final boolean pic = e.getKey().startsWith("pic");
                if (pic || e.getKey().startsWith("ascan") || e.getKey().startsWith("voie")) {
                    for (int i = 0; i < (pic ? 1 : e.getValue().length); i++) {
                        ampRef = Math.max(ampRef, Math.abs(e.getValue()[i]));
                    }
                }
            }
            ampRef = ampRef > 0 ? ampRef : 1;
        }
    }

    private static double[] numbers(final String[] w, final int from) {
        final double[] d = new double[w.length - from];
        for (int i = 0; i < d.length; i++) {
            d[i] = Double.parseDouble(w[from + i]);
        }
        return d;
    }

    private static int count(final String[] w, final int i) {
        final int n = Integer.parseInt(w[i]);
        if (n < 1) {
            throw new IllegalArgumentException(w[0] + ": at least 1 expected");
        }
        return n;
    }

    private static String key(final String kind, final int... idx) {
        return kind + Arrays.toString(idx);
    }

    private void read(final String[] w) {
        final String kind = w[0];
        switch (kind) {
        case "unites":
            units = new EUnit[] {UNITS.get(w[1]), UNITS.get(w[2])};
            if (units[0] == null || units[1] == null) {
                throw new IllegalArgumentException("unknown unit");
            }
            break;
        case "increments":
            increments = numbers(w, 1);
            break;
        case "balayages":
            balayages.put(Integer.parseInt(w[1]), numbers(w, 2));
            break;
        case "sequences":
            nbSequence = count(w, 1);
            break;
        case "tirs":
            nbTir = count(w, 1);
            break;
        case "angles":
            angles = numbers(w, 1);
            break;
        case "temps":
            temps = numbers(w, 1);
            if (temps.length != 3 || temps[1] <= 0) {
                throw new IllegalArgumentException("temps <tpsMin> <dt> <nbEch> expected, dt > 0");
            }
            break;
        case "voies":
            nbVoies = Integer.parseInt(w[1]);
            break;
        case "echantillons":
            shortSamples = "short".equals(w[1]);
            break;
        case "ampref":
            ampRef = Double.parseDouble(w[1]);
            break;
        case "segment":
            segment = Integer.parseInt(w[1]);
            segmentOK = w.length < 3 || !"ko".equals(w[2]);
            break;
        case "orientation":
            orientation = Integer.parseInt(w[1]);
            break;
        case "boite":
            readBoite(w);
            break;
        case "tofd":
            tofd = true;
            break;
        case "decalages":
        case "decalagescyl":
            final double[] d = numbers(w, 1);
            if (d.length != 3) {
                throw new IllegalArgumentException(kind + ": 3 values expected");
            }
            if ("decalages".equals(kind)) {
                decalages = d;
            } else {
                decalagesCyl = d;
            }
            break;
        case "loi":
        case "repere":
        case "sync":
        case "pic":
        case "trajet":
        case "ascan":
        case "voie":
            final int nbIdx = "loi".equals(kind) ? 1 : "repere".equals(kind) ? 2 : "voie".equals(kind) ? 5 : 4;
            final int[] idx = new int[nbIdx];
            for (int i = 0; i < nbIdx; i++) {
                idx[i] = Integer.parseInt(w[1 + i]);
            }
            final double[] v = numbers(w, 1 + nbIdx);
            if ("trajet".equals(kind) && v.length % 4 != 0) {
                throw new IllegalArgumentException("trajet: x y z tof expected for each point");
            }
            values.put(key(kind, idx), v);
            break;
        default:
            throw new IllegalArgumentException("unknown statement " + kind);
        }
    }

    private void readBoite(final String[] w) {
        final double[] v = numbers(w, 2);
        if ("paral".equals(w[1]) && v.length == 6) {
            final EspaceRepresentation.BoiteParallelepipedique p = new EspaceRepresentation.BoiteParallelepipedique();
            p.x_min = v[0];
            p.x_max = v[1];
            p.y_min = v[2];
            p.y_max = v[3];
            p.z_min = v[4];
            p.z_max = v[5];
            boite = new EspaceRepresentation(p);
        } else if ("cyl".equals(w[1]) && v.length == 16) {
            final EspaceRepresentation.BoiteCylindrique c = new EspaceRepresentation.BoiteCylindrique();
            c.type_ctrl = (int) v[0];
            c.Vmin = v[1];
            c.Vmax = v[2];
            c.rayon_int = v[3];
            c.rayon_ext = v[4];
            c.thetaMin = v[5];
            c.thetaMax = v[6];
            c.repere = Arrays.copyOfRange(v, 7, 16);
            boite = new EspaceRepresentation(c);
        } else {
            throw new IllegalArgumentException("boite paral (6 values) or boite cyl (16 values) expected");
        }
    }

    private double[] balayages(final int ligne) {
        return balayages.getOrDefault(ligne, new double[] {0});
    }

    private final IModelUS model = new IModelUS() {
        @Override
        public double getIncrement(final int ligne) {
            return increments[ligne];
        }

        @Override
        public double getBalayage(final int ligne, final int rafale) {
            return balayages(ligne)[rafale];
        }

        @Override
        public int getNbBalayages(final int ligne) {
            return balayages(ligne).length;
        }

        @Override
        public double getPasIncrement() {
            return increments.length > 1 ? (increments[increments.length - 1] - increments[0]) / (increments.length - 1) : 1;
        }

        @Override
        public double getPasBalayage() {
            final double[] b = balayages(0);
            return b.length > 1 ? (b[b.length - 1] - b[0]) / (b.length - 1) : 1;
        }

        @Override
        public double getAngle(final int tir) {
            return angles != null ? angles[tir] : 0;
        }

        @Override
        public boolean isTOFDModel() {
            return tofd;
        }

        @Override
        public double[] getCartesianControlOffsets() {
            return decalages.clone();
        }

        @Override
        public double[] getCylindricalControlOffsets() {
            return decalagesCyl.clone();
        }

        /** The file carries no model extension. */
        @Override
        public IModelExtensionProvider getModelExtensionProvider() {
            return new IModelExtensionProvider() {
                @Override
                public <T> T getModelExtension(final Class<T> type) {
                    return null;
                }
            };
        }
    };

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    private void check() throws InterruptedException {
        if (closed) {
            throw new InterruptedException("IBST result closed");
        }
    }

    @Override
    public int getNbLigne() throws InterruptedException {
        check();
        return increments.length;
    }

    @Override
    public int getNbRafale(final int ligne) throws InterruptedException {
        check();
        return balayages(ligne).length;
    }

    @Override
    public int getNbSequence() {
        return nbSequence;
    }

    @Override
    public int getNbTir() {
        return nbTir;
    }

    @Override
    public EUnit getIncrementUnite() {
        return units[0];
    }

    @Override
    public EUnit getBalayageUnite() {
        return units[1];
    }

    @Override
    public boolean hasAngle() {
        return angles != null;
    }

    @Override
    public IModelUS getModel() throws InterruptedException {
        check();
        return model;
    }

    @Override
    public double[] getDecalageSequence(final int sequence) {
        return values.getOrDefault(key("loi", sequence), new double[2]).clone();
    }

    @Override
    public int[] getCorrespondingCursors(final int[] cursors) {
        return cursors.clone();
    }

    @Override
    public int[] getCorrespondingCursorsInv(final int[] cursors) {
        return cursors.clone();
    }

    @Override
    public boolean hasTrajets() {
        return values.keySet().stream().anyMatch(k -> k.startsWith("trajet"));
    }

    @Override
    public int getNumeroSegmentDansPiece() {
        return segment;
    }

    @Override
    public boolean isNumeroSegmentDansPieceOK() {
        return segmentOK;
    }

    @Override
    public double[] getTrajet3D(final int ligne, final int rafale, final int sequence, final int tir, final int mode,
            final double[] reuse) throws InterruptedException {
        check();
        final double[] pts = values.get(key("trajet", ligne, rafale, sequence, tir));
        if (pts == null) {
            return null;
        }
        final double[] out = reuse != null && reuse.length == pts.length ? reuse : new double[pts.length];
        System.arraycopy(pts, 0, out, 0, pts.length);
        return out;
    }

    @Override
    public int getOrientationPlanReconstruction() {
        return orientation;
    }

    @Override
    public EspaceRepresentation getEspaceRepresentation(final int mode) {
        return boite;
    }

    @Override
    public double[] getRepereControleCapteur(final int ligne, final int sequence) throws InterruptedException {
        check();
        return values.getOrDefault(key("repere", ligne, sequence), GLOBAL_FRAME).clone();
    }

    @Override
    public double[] getRepereControlePseudoCapteur(final int ligne, final int sequence, final int rafale)
            throws InterruptedException {
        final double[] r = getRepereControleCapteur(ligne, sequence);
        final double shift = balayages(ligne)[rafale] - balayages(ligne)[0];
        for (int k = 0; k < 3; k++) {
            r[k] += shift * r[3 + k];
        }
        return r;
    }

    @Override
    public boolean hasSommes() {
        return values.keySet().stream().anyMatch(k -> k.startsWith("ascan"));
    }

    @Override
    public boolean hasVoies() {
        return nbVoies > 0;
    }

    @Override
    public boolean hasPics() {
        return values.keySet().stream().anyMatch(k -> k.startsWith("pic"));
    }

    @Override
    public boolean isShortSamples() {
        return shortSamples;
    }

    @Override
    public double getTpsMin() {
        return temps[0];
    }

    @Override
    public double getDt() {
        return temps[1];
    }

    @Override
    public int getNbEch() {
        return (int) temps[2];
    }

    @Override
    public int getNbVoies() {
        return nbVoies;
    }

    @Override
    public double getAmpReference() {
        return ampRef;
    }

    private double[] samples(final String key) throws InterruptedException {
        check();
        final double[] v = values.get(key);
        return v != null ? Arrays.copyOf(v, getNbEch()) : null;
    }

    @Override
    public double[] getSomme(final int ligne, final int rafale, final int sequence, final int tir) throws InterruptedException {
        return samples(key("ascan", ligne, rafale, sequence, tir));
    }

    @Override
    public double[] getVoie(final int ligne, final int rafale, final int sequence, final int tir, final int voie)
            throws InterruptedException {
        return samples(key("voie", ligne, rafale, sequence, tir, voie));
    }

    @Override
    public double[] getPic(final int ligne, final int rafale, final int sequence, final int tir) throws InterruptedException {
        check();
        final double[] p = values.get(key("pic", ligne, rafale, sequence, tir));
        return p != null ? p.clone() : null;
    }

    @Override
    public double getTpsEvtSync(final int ligne, final int rafale, final int sequence, final int tir) throws InterruptedException {
        check();
        final double[] v = values.get(key("sync", ligne, rafale, sequence, tir));
        return v != null ? v[0] : Double.NaN;
    }
}

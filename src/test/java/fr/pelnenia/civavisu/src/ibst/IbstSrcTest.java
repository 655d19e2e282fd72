/*
 * Reads IBST results through IbstSrc and its parts, either from the sample plate file or from text
 * written to temporary files. The tests check the grid, ray paths, line frames, signals and their
 * maxima; the saving and reloading of amplitude caches; loading every A-scan into memory within
 * the shared cache budget; the increment direction; and shot lookup by angle. Other tests build
 * their sources through plate().
 */
package fr.pelnenia.civavisu.src.ibst;

import static org.junit.Assert.*;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.cache.CacheMemoryManager;
import fr.pelnenia.civa.util.data.cache.ICacheMemoryManager;
import fr.pelnenia.civa.util.data.signals.EnumNativeType;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;

public class IbstSrcTest {

    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    private static final File PLATE = new File("samples/plate.ibst");

    public static IbstSrc plate() throws Exception {
        return new IbstSrc(new IbstFileServiceAdapter(PLATE), 0);
    }

    private static File file(final String text) throws IOException {
        final File f = File.createTempFile("result", ".ibst");
        f.deleteOnExit();
        // Files.writeString writes the text as UTF-8.
        Files.writeString(f.toPath(), text);
        return f;
    }

    public static IbstSrc open(final String text) throws Exception {
        return new IbstSrc(new IbstFileServiceAdapter(file(text)), 0);
    }

    private static double[] line1Frame(final File f) throws Exception {
        final CoordSystemImm c = new IbstRayPathPart(new IbstFileServiceAdapter(f), new IbstGridPart(new IbstFileServiceAdapter(f)), 0)
                .getLigneCoordSystem(1);
        return new double[] {c.getX0(), c.getY0(), c.getZ0(), c.getUx(), c.getUy(), c.getUz(), c.getVx(), c.getVy(), c.getVz()};
    }

    @Test
    public void readsGridRayPathsSignalsAndMaxima() throws Exception {
        final IbstSrc src = plate();
        assertEquals(2, src.getNbLigne());
        assertEquals(4.2857, src.getRayPath3D(0, 2, 0, 0).getPosition(15.).getZ(), 1e-4);
        assertArrayEquals(new double[] {0, 1, -10, 1, 0, 0, 0, 1, 0}, line1Frame(PLATE), 1e-9);
        assertArrayEquals(new int[] {0, 1, -1, -1, -1, -1}, src.getDimCoplanairesImm().getDimComplanaires());
        assertEquals(80., src.getSignal(0, 2, 0, 0).getRe()[2], 0);
        assertEquals(80., src.getAbsMaxTir(0, 2, 0, 0), 0);
        assertEquals(15., src.getTpsMaxTir(0, 2, 0, 0), 0);
        assertEquals(50., src.getMaxVoie(0, 2, 0, 0, 1), 0);
        assertEquals(15., src.getTpsMaxVoie(0, 2, 0, 0, 1), 0);
        assertEquals(13.5, src.getTimeOfSyncEvt(0, 2, 0, 0), 0);
        assertTrue(Double.isNaN(src.getTimeOfSyncEvt(1, 0, 0, 0)));
        src.close();
        // After close, reading a maximum throws InterruptedException, and the source reports
        // itself closed.
        try {
            src.getAbsMaxTir(0, 0, 0, 0);
            fail();
        } catch (final InterruptedException e) {
            assertTrue(src.isClosed());
        }
    }

    @Test
    public void buildsTheLineFrameWithoutAnInvalidControlFrame() throws Exception {
        final String text = Files.readString(PLATE.toPath()).replace("0 1 -10  1 0 0", "0 1 -10  1 1 0");
        // origin at the centre of the ray points, X in the plane of the rays, Y across it
        assertArrayEquals(new double[] {1.5, 1, 10, 1, 0, 0, 0, 1, 0}, line1Frame(file(text)), 1e-9);
    }

    @Test
    public void savesAndReloadsTheAmplitudeCaches() throws Exception {
        final IbstSrc src = plate();
        // Reads one shot maximum and one channel maximum before the caches are saved under the
        // prefix "Sum".
        src.getAbsMaxTir(0, 2, 0, 0);
        src.getMaxVoie(0, 2, 0, 0, 0);
        final File dir = Files.createTempDirectory("cache").toFile();
        src.saveTo(dir, "Sum");
        // The first six ints of the saved file are read in native byte order.
        final ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "SummaxTir.dat").toPath())).order(ByteOrder.nativeOrder());
        assertArrayEquals(new int[] {7, 2, 1, 1, 4, 4}, new int[] {b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt()});
        // a result whose signals changed: the loaded caches still give the saved maxima
        final IbstSrc other = open(Files.readString(PLATE.toPath()).replace(" 80 ", " 90 ").replace(" 60 ", " 70 "));
        other.loadFrom(dir, "Sum");
        assertEquals(90., other.getSignal(0, 2, 0, 0).getRe()[2], 0);
        assertEquals(80., other.getAbsMaxTir(0, 2, 0, 0), 0);
        assertEquals(15., other.getTpsMaxTir(0, 2, 0, 0), 0);
        assertEquals(60., other.getMaxVoie(0, 2, 0, 0, 0), 0);
        // another version is not read
        Files.write(new File(dir, "SummaxTir.dat").toPath(), new byte[] {6, 0, 0, 0, 0, 0, 0, 6});
        other.loadFrom(dir, "Sum");
        // With the other version rejected, the shot maximum is the changed signal's 90, not the
        // saved 80.
        assertEquals(90., other.getAbsMaxTir(0, 2, 0, 0), 0);
    }

    @Test
    public void loadsAllAScansInMemoryWithProgressCancelAndBudget() throws Exception {
        // Generates 250 A-scans of short samples. Each has three samples with t in the middle,
        // which is why shot 201 reads 201 at index 1.
        final StringBuilder text = new StringBuilder("echantillons short\ntirs 250");
        for (int t = 0; t < 250; t++) {
            text.append("\nascan 0 0 0 ").append(t).append(" 0 ").append(t).append(" -7");
        }
        final IbstSrc src = open(text.toString());
        final IbstDomainDefinition all = IbstDomainDefinition.whole(src, 0);
        final List<Integer> progress = new ArrayList<>();
        final ICacheMemoryManager memory = CacheMemoryManager.getInstance();
        final long available = memory.available();
        assertTrue(src.checkLoadAllDataInMemory(all, 0));
        // The callback returns false to continue; List.add always returns true here, so
        // !progress.add(p) records each step and never cancels.
        src.loadAllDataInMemory(all, 0, p -> !progress.add(p), "plate");
        assertTrue(src.isAllDataLoaded());
        assertEquals("[0, 40, 80]", progress.toString());
        // 250 shots of 3 two-byte samples take 1500 bytes from the shared budget; unloading gives
        // them back.
        assertEquals(available - 250 * 3 * 2, memory.available());
        final IDataAccessorIterator it = src.getDataAccessorIterator(all, Flags.valueOf(2), 0);
        assertEquals(EnumNativeType.SHORT, it.next().getMutableSumSignal().getNativeType());
        assertEquals(201., src.getSignal(0, 0, 0, 201).getRe()[1], 0);
        src.unloadAllDataInMemory();
        assertEquals(available, memory.available());
        try {
            // The callback returns true once progress reaches 40, which cancels the load with an
            // InterruptedException and leaves nothing loaded.
            src.loadAllDataInMemory(all, 0, p -> p >= 40, "canceled");
            fail();
        } catch (final InterruptedException e) {
            assertFalse(src.isAllDataLoaded());
        }
        // Leaves only 1000 bytes of budget, fewer than the 1500 needed, so the check fails and the
        // load throws with an OutOfMemoryError as cause.
        assertTrue(memory.acquire(available - 1000));
        try {
            assertFalse(src.checkLoadAllDataInMemory(all, 0));
            src.loadAllDataInMemory(all, 0, p -> false, "too big");
            fail();
        } catch (final InterruptedException e) {
            assertTrue(e.getCause() instanceof OutOfMemoryError);
        } finally {
            // Returns the bytes even when an assertion fails, so the final check and later tests
            // see the full budget.
            memory.free(available - 1000);
        }
        assertEquals(available, memory.available());
    }

    @Test
    public void findsTheIncrementDirectionPastAnUnusableFirstOrLastLine() throws Exception {
        // The three rays are 2 apart in Y. The test cuts the last or the first ray down to one
        // segment, and the direction must still come out as 2 in Y.
        final String text = "increments 0 1 2\nsegment 1\n"
                + "trajet 0 0 0 0  0 0 -10 0  0 0 0 13.5  0 0 20 20.5\n"
                + "trajet 1 0 0 0  0 2 -10 0  0 2 0 13.5  0 2 20 20.5\n"
                + "trajet 2 0 0 0  0 4 -10 0  0 4 0 13.5  0 4 20 20.5";
        // a ray of a single segment does not reach the specimen
        assertEquals(2., open(text.replace("0 4 0 13.5  0 4 20 20.5", "0 4 0 13.5")).getDirectionIncrement().getY(), 0);
        assertEquals(2., open(text.replace("0 0 0 13.5  0 0 20 20.5", "0 0 0 13.5")).getDirectionIncrement().getY(), 0);
    }

    @Test
    public void readsTheChannelMaximaOfAGridNotStartingAtZero() throws Exception {
        final IbstFileServiceAdapter adapter = new IbstFileServiceAdapter(file("balayages 0 0 1\ntirs 2\nvoies 1\n"
                + "voie 0 0 0 0 0  5\nvoie 0 0 0 1 0  7\nvoie 0 1 0 0 0  9\nvoie 0 1 0 1 0  3"));
        final IbstGridPart grid = new IbstGridPart(adapter);
        // the grid of its rafale 1 and shot 1
        final IIbstGridPart fromOne = (IIbstGridPart) Proxy.newProxyInstance(IIbstGridPart.class.getClassLoader(),
                new Class<?>[] {IIbstGridPart.class}, (proxy, m, a) -> {
                    switch (m.getName()) {
                        case "getFirstRafaleNum":
                        case "getFirstTirNum":
                            return 1;
                        case "getNbRafale":
                        case "getNbTir":
                            // Each count drops by one to match the first number shifted to 1.
                            return (Integer) m.invoke(grid, a) - 1;
                        default:
                            return m.invoke(grid, a);
                    }
                });
        final IbstSignalDataPart signals = new IbstSignalDataPart(adapter, fromOne, null);
        // The read at indices (0, 1, 0, 1, 0) through the shifted grid must give 3, the value of
        // the file's last channel line.
        assertEquals(3., signals.getMaxVoie(0, 1, 0, 1, 0), 0);
    }

    @Test
    public void findsTheShotOfAnAngleWhenTheAnglesDecrease() throws Exception {
        // With angles 30, 20, 10 for three shots, angle 20 is the second one, which is shot 1.
        assertEquals(1, new IbstGridPart(new IbstFileServiceAdapter(file("tirs 3\nangles 30 20 10"))).getNumTir(20));
    }
}

package fr.pelnenia.civavisu.src.ibst;

import static org.junit.Assert.*;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.cache.CacheMemoryManager;
import fr.pelnenia.civa.util.data.signals.EnumNativeType;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class IbstSrcTest {

    public static final File PLATE = new File("samples/plate.ibst");

    /** @return la source d'un résultat donné par ses instructions (format de IbstFileServiceAdapter). */
    public static IbstSrc open(final String text) throws Exception {
        final File f = File.createTempFile("result", ".ibst");
        f.deleteOnExit();
        Files.writeString(f.toPath(), text);
        return new IbstSrc(new IbstFileServiceAdapter(f), 0);
    }

    @Test
    public void readsGridRayPathsSignalsAndMaxima() throws Exception {
        final IbstSrc src = new IbstSrc(new IbstFileServiceAdapter(PLATE), 0);
        assertEquals(2, src.getNbLigne());
        assertEquals(4, src.getNbRafaleMax());
        assertEquals(2., src.getBalayage(1, 2), 0);
        assertEquals(4.2857, src.getRayPath3D(0, 2, 0, 0).getPosition(15.).getZ(), 1e-4);
        final CoordSystemImm line1 = new IbstRayPathPart(new IbstFileServiceAdapter(PLATE),
                new IbstGridPart(new IbstFileServiceAdapter(PLATE)), 0).getLigneCoordSystem(1);
        assertArrayEquals(new double[] {0, 1, -10, 1, 0, 0, 0, 1, 0}, new double[] {line1.getX0(), line1.getY0(),
                line1.getZ0(), line1.getUx(), line1.getUy(), line1.getUz(), line1.getVx(), line1.getVy(), line1.getVz()}, 1e-9);
        assertEquals(80., src.getSignal(0, 2, 0, 0).getRe()[2], 0);
        assertEquals(80., src.getAbsMaxTir(0, 2, 0, 0), 0);
        assertEquals(15., src.getTpsMaxTir(0, 2, 0, 0), 0);
        assertEquals(20.5, src.getTpsMaxTir(1, 2, 0, 0), 0);
        assertEquals(50., src.getMaxVoie(0, 2, 0, 0, 1), 0);
        assertEquals(15., src.getTpsMaxVoie(0, 2, 0, 0, 1), 0);
        assertEquals(13.5, src.getTimeOfSyncEvt(0, 2, 0, 0), 0);
        assertTrue(Double.isNaN(src.getTimeOfSyncEvt(1, 0, 0, 0)));
    }

    @Test
    public void savesAndReloadsTheAmplitudeCaches() throws Exception {
        final IbstSrc src = new IbstSrc(new IbstFileServiceAdapter(PLATE), 0);
        src.getAbsMaxTir(0, 2, 0, 0);
        src.getMaxVoie(0, 2, 0, 0, 0);
        final File dir = Files.createTempDirectory("cache").toFile();
        src.saveTo(dir, "Sum");
        final ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "SummaxTir.dat").toPath()))
                .order(ByteOrder.nativeOrder());
        assertArrayEquals(new int[] {7, 2, 1, 1, 4, 4}, new int[] {b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt()});
        // a result whose signals changed: the loaded caches still give the saved maxima
        final IbstSrc other = open(new String(Files.readAllBytes(PLATE.toPath())).replace(" 80 ", " 90 ").replace(" 60 ", " 70 "));
        assertEquals(90., other.getSignal(0, 2, 0, 0).getRe()[2], 0);
        other.loadFrom(dir, "Sum");
        assertEquals(80., other.getAbsMaxTir(0, 2, 0, 0), 0);
        assertEquals(15., other.getTpsMaxTir(0, 2, 0, 0), 0);
        assertEquals(60., other.getMaxVoie(0, 2, 0, 0, 0), 0);
        // another version is not read
        Files.write(new File(dir, "SummaxTir.dat").toPath(), new byte[] {6, 0, 0, 0, 0, 0, 0, 6});
        other.loadFrom(dir, "Sum");
        assertEquals(90., other.getAbsMaxTir(0, 2, 0, 0), 0);
    }

    private static String bigResult() {
        final StringBuilder text = new StringBuilder("echantillons short\nbalayages 0");
        for (int r = 0; r < 250; r++) {
            text.append(' ').append(r);
        }
        for (int r = 0; r < 250; r++) {
            text.append("\nascan 0 ").append(r).append(" 0 0 0 ").append(r).append(" -7");
        }
        return text.toString();
    }

    @Test
    public void loadsAllAScansInMemoryWithProgressCancelAndBudget() throws Exception {
        final IbstSrc src = open(bigResult());
        final IbstDomainDefinition all = IbstDomainDefinition.whole(src, 0);
        final List<Integer> progress = new ArrayList<>();
        final long available = CacheMemoryManager.getInstance().available();
        assertTrue(src.checkLoadAllDataInMemory(all, 0));
        src.loadAllDataInMemory(all, 0, p -> !progress.add(p), "plate");
        assertTrue(src.isAllDataLoaded());
        assertEquals("[0, 40, 80]", progress.toString());
        assertEquals(available - 250 * 3 * 2, CacheMemoryManager.getInstance().available());
        final IDataAccessorIterator it = src.getDataAccessorIterator(all, Flags.valueOf(2), 0);
        for (int r = 0; r < 201; r++) {
            it.next();
        }
        assertEquals(EnumNativeType.SHORT, it.next().getMutableSumSignal().getNativeType());
        assertEquals(201., src.getSignal(0, 201, 0, 0).getRe()[1], 0);
        src.unloadAllDataInMemory();
        assertEquals(available, CacheMemoryManager.getInstance().available());

        try {
            src.loadAllDataInMemory(all, 0, p -> p >= 40, "canceled");
            fail();
        } catch (final InterruptedException e) {
            assertFalse(src.isAllDataLoaded());
        }
        assertTrue(CacheMemoryManager.getInstance().acquire(available - 1000));
        try {
            assertFalse(src.checkLoadAllDataInMemory(all, 0));
            src.loadAllDataInMemory(all, 0, p -> false, "too big");
            fail();
        } catch (final InterruptedException e) {
            assertTrue(e.getCause() instanceof OutOfMemoryError);
        } finally {
            CacheMemoryManager.getInstance().free(available - 1000);
        }
        assertEquals(available, CacheMemoryManager.getInstance().available());
    }

    @Test
    public void rejectsBadFilesAndClosedSources() throws Exception {
        try {
            open("increments 0 1\ntemps 0 0 4\n");
            fail();
        } catch (final IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(":2: temps"));
        }
        final IbstSrc src = new IbstSrc(new IbstFileServiceAdapter(PLATE), 0);
        src.close();
        try {
            src.getAbsMaxTir(0, 0, 0, 0);
            fail();
        } catch (final InterruptedException e) {
            assertTrue(src.isClosed());
        }
    }

    @Test
    public void buildsTheLineFrameWithoutAnInvalidControlFrame() throws Exception {
        final String text = new String(Files.readAllBytes(PLATE.toPath())).replace("repere 1 0  0 1 -10  1 0 0", "repere 1 0  0 1 -10  1 1 0");
        final File f = File.createTempFile("bad", ".ibst");
        Files.writeString(f.toPath(), text);
        final IbstRayPathPart ray = new IbstRayPathPart(new IbstFileServiceAdapter(f), new IbstGridPart(new IbstFileServiceAdapter(f)), 0);
        final CoordSystemImm line1 = ray.getLigneCoordSystem(1);
        // origin at the centre of the ray points, X in the plane of the rays, Y across it
        assertArrayEquals(new double[] {1.5, 1, 10, 1, 0, 0, 0, 1}, new double[] {line1.getX0(), line1.getY0(),
                line1.getZ0(), Math.abs(line1.getUx()), line1.getUy(), line1.getUz(), line1.getVx(), Math.abs(line1.getVy())}, 1e-9);
    }
}

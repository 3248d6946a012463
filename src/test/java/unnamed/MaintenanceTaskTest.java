/*
 * Runs MaintenanceTask with several ids and checks the job each one performs. It also tests the
 * DIM permission and device checks those tasks rely on, TypedHandler's exception helpers, and
 * RootedFileProvider's mapping of content URIs to files. The DIM locator keeps its state in
 * statics (dimFlag, dimEnabled and a cached device answer), so setUp resets them along with
 * AppContextHolder before every test. Task effects are observed through shadow permissions, shadow
 * Build values, the main looper and the log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** MaintenanceTask ids, the fake-Huawei DIM checks, TypedHandler and RootedFileProvider. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTaskTest {
    /**
     * The permission whose grant decides dimEnabled.
     */
    private static final String DIM = "com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        AppContextHolder.providers = new ProviderRegistry();
        FakeHuaweiDimLocator.dimFlag = true;
        FakeHuaweiDimLocator.dimEnabled = true;
        FakeHuaweiDimLocator.fakeHuaweiCache = null;
    }

    @Test
    public void dimPermissionRefreshIsRetriedAfterADenial() {
        // Task 10, run without the permission, sets dimEnabled to false.
        new MaintenanceTask(10).run();
        assertFalse(FakeHuaweiDimLocator.dimEnabled);
        // A denial must not switch the availability off: the next task checks again.
        assertTrue(FakeHuaweiDimLocator.isDimAvailable());
        // After the grant, task 5 sets dimEnabled to true. Availability then follows dimFlag
        // alone.
        shadowOf(app).grantPermissions(DIM);
        new MaintenanceTask(5).run();
        assertTrue(FakeHuaweiDimLocator.dimEnabled);
        FakeHuaweiDimLocator.dimFlag = false;
        assertFalse(FakeHuaweiDimLocator.isDimAvailable());
    }

    @Test
    public void fakeHuaweiDependsOnDeviceAndIsCached() {
        // The first answer is cached in fakeHuaweiCache, so changing the manufacturer has no
        // effect until the cache is cleared.
        ShadowBuild.setManufacturer("OPPO");
        assertFalse(FakeHuaweiDimLocator.isFakeHuawei());
        ShadowBuild.setManufacturer("acme");
        assertFalse("first answer is cached", FakeHuaweiDimLocator.isFakeHuawei());
        FakeHuaweiDimLocator.fakeHuaweiCache = null;
        // With the cache cleared, brand "acme" and model "Phone 1" count as fake.
        ShadowBuild.setBrand("acme");
        ShadowBuild.setModel("Phone 1");
        assertTrue(FakeHuaweiDimLocator.isFakeHuawei());
        FakeHuaweiDimLocator.fakeHuaweiCache = null;
        // A comma-separated flag list that contains the model, matched regardless of case, turns
        // the answer to false. The entry is then removed so later tests do not see it.
        FeatureFlags.store.values.put("fake_huawei", "x,phone 1");
        assertFalse(FakeHuaweiDimLocator.isFakeHuawei());
        FeatureFlags.store.values.remove("fake_huawei");
    }

    @Test
    public void tasksRunTheirJobs() {
        // 1: a paused collection resumes, and the periodic job is posted once at 2500 ms.
        LooperHolder main = new LooperHolder(Looper.getMainLooper());
        // A CompositeFlags is needed because task 1 registers one active flag on it.
        AppContextHolder.providers.flagRegistry = new CompositeFlags();
        CollectionManager cm = new CollectionManager();
        cm.enabled = true;
        cm.paused = true;
        cm.session = new CollectionSession();
        cm.session.holder = new SessionHolder();
        Collector collector = new Collector();
        // The collector is wired to the main looper, so its ticker starts when the scheduled job
        // runs there.
        collector.task = new TimerTask(2, null);
        collector.looper = main;
        collector.ticker = new Ticker(main);
        cm.session.holder.value = collector;
        LocationStatsManager proxy = new LocationStatsManager();
        proxy.primary = cm;
        // ConfigLoader's shared value is the proxy whose primary holds the collection manager that
        // task 1 resumes.
        ConfigLoader.getInstance().value = proxy;
        ScheduledJob job = new ScheduledJob(main);
        PeriodicTask.current = job;
        new MaintenanceTask(1).run();
        assertFalse(cm.paused);
        assertEquals(1, AppContextHolder.providers.flagRegistry.activeCount());
        assertTrue(job.scheduled);
        // Idling 2500 ms runs the job posted by task 1, which starts the ticker and clears
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertTrue(collector.ticker.active);
        assertFalse("the posted callback ran", job.scheduled);

        // 3 always flushes; an unlisted id flushes from API 29.
        int[] flushes = {0};
        // Each flush adds one, so a count of 2 means both task 3 and task 42 flushed.
        AppContextHolder.providers.flushTarget = (Flushable) () -> flushes[0]++;
        new MaintenanceTask(3).run();
        new MaintenanceTask(42).run();
        assertEquals(2, flushes[0]);

        // 2 reports the GNSS hardware model.
        shadowOf(LocationServices.locationManager()).setGnssHardwareModelName("gnss-x1");
        new MaintenanceTask(2).run();
        assertTrue(ShadowLog.getLogsForTag("report").stream().anyMatch(i -> i.msg.equals("102133:gnss-x1")));

        // 7 updates the Huawei DIM state: on with coarse but not fine location.
        ShadowBuild.setManufacturer("HUAWEI");
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Task 7 reads the manufacturer and permissions on every run, so changing the manufacturer
        // switches the DIM state back off.
        new MaintenanceTask(7).run();
        assertTrue(HuaweiDimState.enabled);
        ShadowBuild.setManufacturer("unknown");
        new MaintenanceTask(7).run();
        assertFalse(HuaweiDimState.enabled);

        // 13 makes the DIM cache once.
        DimCache.instance = null;
        // Task 13 creates the DimCache only while instance is null, so the second run keeps the
        // same object.
        new MaintenanceTask(13).run();
        DimCache cache = DimCache.instance;
        assertNotNull(cache);
        new MaintenanceTask(13).run();
        assertTrue(cache == DimCache.instance);
    }

    @Test
    public void typedHandlerThrowsWithTheValue() {
        try {
            // Both helpers build the message by joining the text and the value, so a null value
            // becomes "null".
            TypedHandler.throwIllegalArgument("a", 1);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("a1", e.getMessage());
        }
        try {
            TypedHandler.throwIllegalState("b", null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("bnull", e.getMessage());
        }
    }

    @Test
    public void fileProviderMapsUnderItsRootsOnly() throws Exception {
        // The root is made canonical so the provider compares resolved paths.
        File root = new File(app.getFilesDir(), "shared").getCanonicalFile();
        RootedFileProvider provider = new RootedFileProvider("auth");
        provider.rootsByName.put("files", root);
        // The path after the root name is URL-decoded, %20 becoming a space, and resolved under
        // the root.
        assertEquals(new File(root, "a b.txt"),
                provider.getFileForUri(Uri.parse("content://auth/files/a%20b.txt")));
        try {
            // A ".." that leaves the root is refused with SecurityException.
            provider.getFileForUri(Uri.parse("content://auth/files/../escape"));
            fail();
        } catch (SecurityException expected) {
        }
        root.mkdirs();
        // shared2 begins with "shared" but lies outside it, so the check must compare whole path
        // segments rather than a string prefix.
        new File(root.getParentFile(), "shared2").mkdirs();
        try {
            provider.getFileForUri(Uri.parse("content://auth/files/../shared2/x"));
            fail("a sibling with the root's name as prefix is outside");
        } catch (SecurityException expected) {
        }
        try {
            // An unknown root name throws IllegalArgumentException, with the full URI in its
            // message.
            provider.getFileForUri(Uri.parse("content://auth/nope/x"));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unable to find configured root for content://auth/nope/x", e.getMessage());
        }
    }
}

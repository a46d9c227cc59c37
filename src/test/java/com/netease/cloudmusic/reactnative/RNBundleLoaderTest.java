/*
 * The loader runs against a stub bundle service, a loopback HTTP server and the app's asset
 * manager. setUp clears BundleUtils.BUNDLE_DIR and builds MusicRN with a bundle service that
 * answers from newBundles, a diff service that throws on every patch and all preloading off. It
 * then serves one zip holding a tar that holds net.hbc. Two modules point at that zip: "net" with
 * the zip's true md5 and "bad" with the md5 of other bytes. Each test checks the returned
 * BundleMetaInfo, the unpacked file's name and bytes, and the RNBundleDao row.
 */
package com.netease.cloudmusic.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo;
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils;
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao;
import com.netease.cloudmusic.reactnative.service.RNBsDiffService;
import com.netease.cloudmusic.reactnative.service.RNBundleService;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The bundle pipeline of RNBundleLoader.getBundle: an offline package from the assets, and a
 * download from a loopback server, each checked by md5, unpacked and stored in the bundle table.
 */
@RunWith(RobolectricTestRunner.class)
public class RNBundleLoaderTest {
    /**
     * The content of every packed .hbc file. Its md5 is what bundle() records as originMd5 and
     * what assertInstalled compares for both the file and the stored row.
     */
    private static final byte[] HBC = "bytecode of a bundle".getBytes(StandardCharsets.UTF_8);

    /** What the host's bundle service answers per module. */
    private final Map<String, JSONObject> newBundles = new HashMap<>();
    /**
     * Counts requests to /net.zip, which shows the bad module was really fetched before its md5
     * was refused.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A static, reset so that no bundle directory kept from an earlier test carries over.
        BundleUtils.BUNDLE_DIR = null;
        // Any patch attempt throws, so a bundle in these tests can only come from a full download
        // or from the assets.
        RNBsDiffService noPatches = (oldFile, patchFile, outFile) -> {
            throw new UnsupportedOperationException();
        };
        MusicRN.INSTANCE.serviceBuilder(app)
                .bundleService(new RNBundleService() {
                    @Override
                    public JSONObject getNewBundle(String moduleName, String version, boolean isHermes, String src) {
                        return newBundles.get(moduleName);
                    }

                    @Override
                    public boolean checkMandatoryUpdate(String moduleName, String moduleVersion) {
                        return false;
                    }

                    @Override
                    public JSONObject preLoadBundles() {
                        return null;
                    }
                })
                .bsDiffService(noPatches)
                .setPreLoadCore(false)
                .setPreFetchBundleInfo(false)
                .setPreInitFresco(false)
                .build();
        // Port 0 lets the system pick a free loopback port; the url below reads the real port
        // back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The download nests net.hbc in net.tar in a zip. The offline package uses the same tar,
        // placed directly in the assets without the outer zip.
        byte[] zip = zip("net.tar", tar("net.hbc", HBC));
        server.createContext("/net.zip", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zip);
            }
        });
        server.start();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/net.zip";
        // fullMd5 is the md5 of the whole served zip, which the loader compares with the
        // downloaded bytes.
        newBundles.put("net", bundle("net", "2.0.0", url, md5(zip)));
        // Same url, so the download itself succeeds, but fullMd5 belongs to other bytes, so the
        // check must fail.
        newBundles.put("bad", bundle("bad", "2.0.0", url, md5("other".getBytes(StandardCharsets.UTF_8))));
    }

    @After
    public void tearDown() {
        // stop(0) closes the port without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void offlinePackageInTheAssetsIsUnpackedAndStored() throws Exception {
        // A zip laid out like an APK, with data.json and the module's tar under assets/rn_demo/.
        // Adding it as an asset path lets the loader find it as if it shipped with the app.
        File apk = new File(app.getCacheDir(), "offline.zip");
        // The url's .invalid host is a reserved name that never resolves, so a successful result
        // cannot have come from a download.
        JSONObject data = bundle("demo", "1.0.0", "https://cdn.invalid/demo-0.70-hermes.zip", "abc");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            putEntry(out, "assets/rn_demo/data.json", data.toJSONString().getBytes(StandardCharsets.UTF_8));
            putEntry(out, "assets/rn_demo/demo.tar", tar("demo.hbc", HBC));
        }
        app.getAssets().addAssetPath(apk.getPath());

        BundleMetaInfo bundle = RNBundleLoader.INSTANCE.getBundle("demo", false);

        assertNotNull(bundle);
        // isOfflineBundle tells which of the two sources the loader used.
        assertTrue(bundle.isOfflineBundle());
        assertInstalled(bundle, "1.0.0");
    }

    @Test
    public void downloadedBundleIsCheckedUnpackedAndStoredAndABadMd5IsRefused() throws Exception {
        BundleMetaInfo bundle = RNBundleLoader.INSTANCE.getBundle("net", false);

        assertNotNull(bundle);
        assertFalse(bundle.isOfflineBundle());
        assertInstalled(bundle, "2.0.0");
        // One request for the good module and no retry.
        assertEquals(1, downloads.get());

        assertNull(RNBundleLoader.INSTANCE.getBundle("bad", false));
        // The bad module is downloaded, which raises the count to 2, and then refused. The result
        // is null, no table row is written and no unpacked directory is left behind.
        assertEquals(2, downloads.get());
        assertNull(RNBundleDao.INSTANCE.getBundle("bad"));
        assertFalse(BundleUtils.getBundleDirFile("bad", "2.0.0", false).exists());
    }

    /**
     * The unpacked file must be named after the module with .hbc and hold exactly HBC's bytes. The
     * table row must carry the same version and HBC's md5 as originMd5.
     */
    private static void assertInstalled(BundleMetaInfo bundle, String version) throws Exception {
        assertEquals(version, bundle.getVersion());
        File installed = new File(BundleUtils.getBundleFile(bundle));
        assertEquals(bundle.getModuleName() + ".hbc", installed.getName());
        assertEquals(md5(HBC), md5(java.nio.file.Files.readAllBytes(installed.toPath())));
        BundleMetaInfo row = RNBundleDao.INSTANCE.getBundle(bundle.getModuleName());
        assertNotNull(row);
        assertEquals(version, row.getVersion());
        assertEquals(md5(HBC), row.getOriginMd5());
    }

    /**
     * Builds the service's answer for a module. The id joins module and version. originMd5 is
     * always HBC's md5, the md5 of the unpacked content, and is kept apart from fullMd5, the md5
     * of the archive.
     */
    private static JSONObject bundle(String module, String version, String url, String fullMd5) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", module + "-" + version);
        json.put("moduleName", module);
        json.put("version", version);
        json.put("fullUrl", url);
        json.put("fullMd5", fullMd5);
        json.put("originMd5", md5(HBC));
        json.put("isHermes", true);
        return json;
    }

    private static byte[] tar(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(bytes)) {
            TarArchiveEntry entry = new TarArchiveEntry(name);
            // The size is set before writing because a tar header carries the entry's length up
            // front, and the stream refuses writes past it.
            entry.setSize(content.length);
            out.putArchiveEntry(entry);
            out.write(content);
            out.closeArchiveEntry();
        }
        return bytes.toByteArray();
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            putEntry(out, name, content);
        }
        return bytes.toByteArray();
    }

    private static void putEntry(ZipOutputStream out, String name, byte[] content) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(content);
        out.closeEntry();
    }

    private static String md5(byte[] content) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(content);
        // Signum 1 keeps the digest positive and %032x pads leading zeros, giving the usual
        // 32-hex-digit form, so digests that begin with zero bytes still compare equal as strings.
        return String.format("%032x", new BigInteger(1, digest));
    }
}

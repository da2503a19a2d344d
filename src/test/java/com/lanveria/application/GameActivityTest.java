/*
 * Checks GameActivity.deleteUpdateFiles against files written into the app's files folder. When
 * version.txt is missing, empty or different from 430, the update folder is wiped except for its
 * .version markers and version.txt is rewritten to 430; the same version leaves it alone. Lua
 * files named on the first line of the GBK-encoded scripts/unSupportGame.txt are removed later,
 * apart from the calling thread, so that test polls for them.
 */
package com.lanveria.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameActivity activity;
    private File files;

    @Before
    public void setUp() {
        // get() without setup gives the activity without running its lifecycle, which is enough
        // for getFilesDir and deleteUpdateFiles.
        activity = Robolectric.buildActivity(GameActivity.class).get();
        files = activity.getFilesDir();
    }

    private File write(String path, String text, String charset) throws IOException {
        File file = new File(files, path);
        // Makes nested folders such as update/zip or scripts/room/x before writing into them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(Charset.forName(charset)));
        }
        return file;
    }

    @Test
    public void aNewVersionWipesUpdatesButVersionMarkersThenDropsUnsupportedGames() throws Exception {
        write("version.txt", "420", "UTF-8");
        File zip = write("update/zip/a.zip", "z", "UTF-8");
        File marker = write("update/.version", "1", "UTF-8");
        // The first line names "麻将a" and "b", separated by a comma; "c" is on the second line, and
        // the test expects c.lua to stay.
        write("scripts/unSupportGame.txt", "麻将a,b\nc", "GBK");
        // A listed name is found in a subfolder too (room/x), matched by file name.
        File unsupported = write("scripts/room/x/麻将a.lua", "", "UTF-8");
        // b/ba.lua survives although "b" is listed, so matching is by file name and not by folder
        // or prefix.
        File other = write("scripts/room/b/ba.lua", "", "UTF-8");
        File secondLine = write("scripts/room/c.lua", "", "UTF-8");
        File second = write("scripts/room/b.lua", "", "UTF-8");

        activity.deleteUpdateFiles();

        assertFalse(zip.exists());
        assertTrue(marker.exists());
        // The version is rewritten as soon as the call returns, unlike the removal of unsupported
        // games.
        assertEquals("430", new String(Files.readAllBytes(new File(files, "version.txt").toPath()), "UTF-8"));
        // Polls up to 50 times 100 ms, about 5 seconds, for the removal to finish.
        for (int i = 0; i < 50 && (unsupported.exists() || second.exists()); i++) {
            Thread.sleep(100);
        }
        assertFalse(unsupported.exists());
        assertFalse(second.exists());
        assertTrue(other.exists());
        assertTrue(secondLine.exists());
    }

    @Test
    public void aFirstRunWipesUpdatesAndTheSameVersionKeepsThem() throws Exception {
        // With no version.txt yet, the run counts as a first run and the zip is wiped.
        File zip = write("update/zip/a.zip", "z", "UTF-8");
        activity.deleteUpdateFiles();
        assertFalse(zip.exists());
        assertEquals("430", new String(Files.readAllBytes(new File(files, "version.txt").toPath()), "UTF-8"));

        zip = write("update/zip/b.zip", "z", "UTF-8");
        // version.txt now holds 430, the same version, so b.zip survives.
        activity.deleteUpdateFiles();
        assertTrue(zip.exists());

        // An empty version.txt is another version, not a crash at every start.
        write("version.txt", "", "UTF-8");
        activity.deleteUpdateFiles();
        assertFalse(zip.exists());
        assertEquals("430", new String(Files.readAllBytes(new File(files, "version.txt").toPath()), "UTF-8"));
    }
}

/*
 * Plain JUnit tests of FileEnDecryptManager on temporary files. encryptFile must change only the
 * first 512 bytes in place and decryptFile must restore them, a file shorter than 512 bytes is
 * changed throughout, and a file that cannot be opened, or a second call on the same manager,
 * returns false. A fixed Random seed makes the input the same each run.
 */
package com.hq88.enterprise.downlond;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

public class FileEnDecryptManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scramblesTheFirst512BytesAndRestoresThem() throws Exception {
        byte[] original = new byte[2000];
        new Random(7).nextBytes(original);
        File video = tmp.newFile("c12.mp4");
        Files.write(video.toPath(), original);

        assertTrue(new FileEnDecryptManager().encryptFile(video.getPath()));
        byte[] scrambled = Files.readAllBytes(video.toPath());
        // Compared as strings because assertNotEquals on arrays compares identity, so it would
        // always pass.
        assertNotEquals(Arrays.toString(Arrays.copyOf(original, 512)), Arrays.toString(Arrays.copyOf(scrambled, 512)));
        assertArrayEquals(Arrays.copyOfRange(original, 512, 2000), Arrays.copyOfRange(scrambled, 512, 2000));

        assertTrue(new FileEnDecryptManager().decryptFile(video.getPath()));
        assertArrayEquals(original, Files.readAllBytes(video.toPath()));
    }

    @Test
    public void shortFileIsScrambledWhole() throws Exception {
        File video = tmp.newFile("short.mp4");
        Files.write(video.toPath(), new byte[]{9, 9, 9});
        assertTrue(new FileEnDecryptManager().encryptFile(video.getPath()));
        // For the 3-byte input {9, 9, 9} the expected result is {9, 8, 11}: the first byte is
        // unchanged and the next two differ.
        assertArrayEquals(new byte[]{9, 8, 11}, Files.readAllBytes(video.toPath()));
    }

    @Test
    public void failsForAFileThatCannotBeOpenedOrAManagerUsedTwice() throws Exception {
        // The parent directories do not exist, so opening fails and the call returns false instead
        // of throwing.
        assertFalse(new FileEnDecryptManager().encryptFile(tmp.getRoot() + "/missing/dir/a.mp4"));
        File video = tmp.newFile("twice.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        FileEnDecryptManager manager = new FileEnDecryptManager();
        assertTrue(manager.encryptFile(video.getPath()));
        // A second operation on the same instance returns false, and the file keeps its 3 bytes.
        assertFalse(manager.decryptFile(video.getPath()));
        assertEquals(3, Files.readAllBytes(video.toPath()).length);
    }
}

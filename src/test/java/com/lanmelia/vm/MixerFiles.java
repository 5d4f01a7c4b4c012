/*
 * Builds a phone-like file tree on the real root file system of the machine running the tests, for
 * the app's scan, backup, apply and restore code to read and write, and removes it again. Tests
 * call layOut before each case and removeAll after it. layOut also zeroes the app's static int
 * fields, so flags and gains start as on a fresh launch. write and read move mixer text in and out
 * as UTF-8, and mixer and allControls build that text with chosen values. launch and
 * dismissListenerOf drive the activity and inspect its dialogs under Robolectric.
 */
package com.lanmelia.vm;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lays out the rooted phone's files on this machine's root file system (/system/etc, /vendor/etc,
 * with /system/vendor pointing at /vendor as on the phone, and /sdcard), and removes them again.
 */
final class MixerFiles {
    /**
     * Tests place the mixer_paths.xml that the app reads as the current mixer here. VENDOR_ETC
     * takes that role when only the vendor partition has one.
     */
    static final File SYSTEM_ETC = new File("/system/etc");
    static final File VENDOR_ETC = new File("/vendor/etc");
    /**
     * Holds mixer_paths-backup.xml and possibly an edited copy named mixer_paths.xml. layOut
     * creates the folder because the backup code writes into it.
     */
    static final File BACKUPS = new File("/sdcard/RootVolumeMixer");
    static final File REBOOT_LOG = new File("/tmp/rootvolumemixer-reboot.log");

    private MixerFiles() {
    }

    /** Fresh folders and fresh static state, as at a new start of the app. */
    static void layOut() throws IOException {
        // Clearing first matters because createSymbolicLink below throws if /system/vendor is left
        // from an earlier run, and stale mixer files would feed the scanner.
        removeAll();
        SYSTEM_ETC.mkdirs();
        VENDOR_ETC.mkdirs();
        BACKUPS.mkdirs();
        // The mkdirs of SYSTEM_ETC above already made /system, which the link needs as its parent.
        Files.createSymbolicLink(new File("/system/vendor").toPath(), new File("/vendor").toPath());
        // Only static, non-final int fields of these five classes are set to 0. Otherwise a value
        // one test assigned, such as MixerBackup.systemBackupFlag = 1 or a gain, would still be
        // there in the next test.
        for (Class<?> type : new Class<?>[]{MainActivity.class, MixerBackup.class, MixerRestorer.class, VolumeMixerScanner.class, RootVolumeMixer.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    try {
                        field.setInt(null, 0);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * deleteQuietly skips paths that don't exist and swallows failures, so this can run both
     * before layOut and after a test that stopped midway.
     */
    static void removeAll() {
        FileUtils.deleteQuietly(new File("/system"));
        FileUtils.deleteQuietly(new File("/vendor"));
        FileUtils.deleteQuietly(new File("/sdcard"));
        FileUtils.deleteQuietly(REBOOT_LOG);
    }

    /**
     * Joins the lines with newlines and adds one more at the end, which is why tests compare
     * against String.join("\n", ...) + "\n". Missing parent folders are made first, and the file
     * is returned so a test can keep hold of it.
     */
    static File write(File file, String... lines) throws IOException {
        file.getParentFile().mkdirs();
        FileUtils.writeStringToFile(file, String.join("\n", lines) + "\n", StandardCharsets.UTF_8);
        return file;
    }

    static String read(File file) throws IOException {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    /** Launches MainActivity as the launcher does, with the storage permission granted or not. */
    static MainActivity launch(boolean storageGranted, Intent intent) {
        // The permission is granted on the application before the activity is built, so it is in
        // place when setup() runs create, start and resume. With false, nothing is granted here.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The dismiss listener that a dialog holds (never dismiss one that closes the app). */
    static DialogInterface.OnDismissListener dismissListenerOf(Dialog dialog) {
        // Android's Dialog keeps the listener given to setOnDismissListener as the obj of its
        // private mDismissMessage, so it is read by reflection. With no listener set, the message
        // and the result are both null.
        Message message = ReflectionHelpers.getField(dialog, "mDismissMessage");
        return message == null ? null : (DialogInterface.OnDismissListener) message.obj;
    }

    /** A small mixer file: the speaker's RX0 outside every path, the headphones' RX1 in a head path. */
    static String[] mixer(int speaker, int headphones) {
        // The speaker sits at the top level, so mixer(87, 84) against a backup of mixer(84, 84)
        // gives a speaker gain of 3 and a headphones gain of 0.
        return new String[]{
                "<mixer>",
                "    <ctl name=\"RX0 Digital Volume\" value=\"" + speaker + "\" />",
                "    <path name=\"headphones\">",
                "        <ctl name=\"RX1 Digital Volume\" value=\"" + headphones + "\" />",
                "    </path>",
                "</mixer>"};
    }

    /** One value a control, each path kind once, the device mic and speaker outside every path. */
    static String[] allControls(int device, int speaker, int power, int headphonesMic, int call, int video, int audio,
                                        int headphones, int ear, int headsetEarpiece) {
        // DEC6 appears four times and RX1 twice, so only the enclosing path tells those gains
        // apart. Parameters don't follow line order: ear fills the handset path, written last, and
        // headsetEarpiece fills the path before it.
        return new String[]{
                "<mixer>",
                "    <ctl name=\"DEC6 Volume\" value=\"" + device + "\" />",
                "    <ctl name=\"RX0 Digital Volume\" value=\"" + speaker + "\" />",
                "    <ctl name=\"HPHL Volume\" value=\"" + power + "\" />",
                "    <ctl name=\"DEC5 Volume\" value=\"" + headphonesMic + "\" />",
                "    <path name=\"voice-call\">",
                "        <ctl name=\"DEC6 Volume\" value=\"" + call + "\" />",
                "    </path>",
                "    <path name=\"camcorder\">",
                "        <ctl name=\"DEC6 Volume\" value=\"" + video + "\" />",
                "    </path>",
                "    <path name=\"audio-mic\">",
                "        <ctl name=\"DEC6 Volume\" value=\"" + audio + "\" />",
                "    </path>",
                "    <path name=\"headphones\">",
                "        <ctl name=\"RX1 Digital Volume\" value=\"" + headphones + "\" />",
                "    </path>",
                "    <path name=\"headset-earpiece\">",
                "        <ctl name=\"RX2 Digital Volume\" value=\"" + headsetEarpiece + "\" />",
                "    </path>",
                "    <path name=\"handset\">",
                "        <ctl name=\"RX1 Digital Volume\" value=\"" + ear + "\" />",
                "    </path>",
                "</mixer>"};
    }
}

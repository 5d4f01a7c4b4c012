/*
 * Rewrites audio mixer path XML files. For each one it reads the file named "<mixer>-backup.xml"
 * in /sdcard/RootVolumeMixer and shifts the numbers in selected ctl lines by gains held in static
 * fields of MainActivity. A root shell then copies the result over the live file. applyMixerFiles
 * finds the files in /system/etc and /vendor/etc through two filter classes, calls
 * applyMixerConfig once per file, and then asks the user about a reboot. applyMixerConfig works
 * line by line as a state machine: path-opening lines set the static section flags, "</path>"
 * lines clear them, and each ctl line is given a gain chosen by those flags. Because the flags are
 * static, every instance shares them and they carry over from one file to the next.
 */
package com.lanmelia.vm;

import android.content.Context;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Write mixer path volumes using root access
 */
public class RootVolumeMixer {

    // Track which mixer path section the line being read belongs to
    public static int micActive, voiceActive, camcorderActive, headActive, handActive;

    /**
     * Write all xml mixer volumes, then prompt for a reboot
     */
    public void applyMixerFiles(View v, Context c) throws IOException, InterruptedException {

        // Both filters are given this instance. The filter classes decide which names are
        // accepted, and only accepted names reach applyMixerConfig.
        SystemEtcPathFilter systemEtcPathFilter = new SystemEtcPathFilter(this);

        // Environment.getRootDirectory is Android's system directory, so this points at its etc
        // folder, while the vendor folder below is a fixed absolute path.
        File system_etc_dir =
                new File(Environment.getRootDirectory().getPath() + "/etc/");

        // listFiles returns null when a directory cannot be listed, and the system loop below would
        // then throw. So /system/etc must be readable; a missing /vendor/etc has no files.
        File[] system_etc_files =
                system_etc_dir.listFiles(systemEtcPathFilter);

        VendorEtcPathFilter vendorEtcPathFilter = new VendorEtcPathFilter(this);

        File vendor_etc_dir =
                new File("/vendor/etc/");

        // Unlike the system listing, a null result here is handled by the vendor loop further
        // down.
        File[] vendor_etc_files =
                vendor_etc_dir.listFiles(vendorEtcPathFilter);

        // Apply volume to included mixer configurations in /system/etc/
        for (File f : system_etc_files) {
            // replace removes every ".xml" in the name, not only a trailing one, so
            // "mixer_paths.xml" becomes "mixer_paths". Only this base name reaches
            // applyMixerConfig, not the folder it came from. Where the result is copied is decided
            // there by the MixerBackup flags. System files are handled before vendor files.
            applyMixerConfig(f.getName().replace(".xml", ""), v, c);
        }

        // A null vendor listing is swapped for an empty array, so a device without a listable
        // /vendor/etc simply skips this loop.
        for (File f : vendor_etc_files == null ? new File[0] : vendor_etc_files) {
            // A vendor file whose base name matches a system file gets its own call, which reads
            // the same backup and writes the same sdcard output.
            applyMixerConfig(f.getName().replace(".xml", ""), v, c);
        }

        // Reached only if every applyMixerConfig call returned. An IOException or parse error
        // propagates out of applyMixerFiles and no prompt is shown.
        AlertDialog.Builder rebootPromptBuilder = new AlertDialog.Builder(c);
        // Both listeners receive this instance. What happens on either button is left to
        // ApplyRebootYesListener and DismissDialogListener.
        rebootPromptBuilder.setTitle(R.string.reboot_title)
                .setMessage(R.string.reboot_message)
                .setPositiveButton(R.string.reboot_yes, new ApplyRebootYesListener(this))
                .setNegativeButton(R.string.reboot_no, new DismissDialogListener(this));
        // show displays the dialog and returns at once, so applyMixerFiles finishes before the
        // user picks a button.
        rebootPromptBuilder.show();
    }


    /**
     * Apply user selected mixer volumes to mixer.xml file
     * @param mixer Name of the mixer file without the .xml extension
     */
    public void applyMixerConfig(String mixer, View v, Context c) throws IOException, InterruptedException {
        // This scanner is used only for the countBackupLines call below.
        VolumeMixerScanner volumeMixerScanner = new VolumeMixerScanner();

        // mkdirs returns false when the folder already exists, and that boolean is ignored here.
        new File("/sdcard/RootVolumeMixer/").mkdirs();

        File file = new File("sdcard/RootVolumeMixer/" + mixer + ".xml");
        // createNewFile leaves an existing file untouched. Its content is replaced only later,
        // when the FileOutputStream opens it after the loop.
        file.createNewFile();

        // Initiate read and write functions
        OutputStreamWriter fileWriter;

        // The whole rewritten file is held in memory, so the same text can be written twice: once
        // to the sdcard copy and once to the staged copy that root installs.
        StringBuilder fileStringBuilder = new StringBuilder();

        // The backup, not the live file under /system or /vendor, is the input. This code never
        // writes to it, so each run applies the gains to the backup's values rather than to the
        // previous run's output.
        File mixerBackupFile =
                new File("/sdcard/RootVolumeMixer/" + mixer + "-backup.xml");

        // This runs before the reader opens the same file, and the loop below takes its bound from
        // MainActivity.backupLineCount.
        volumeMixerScanner.countBackupLines(mixer, mixerBackupFile);

        // FileReader throws FileNotFoundException if the backup is missing. That ends this call
        // and the applyMixerFiles loop that made it.
        BufferedReader bufferedReader = new BufferedReader(new FileReader(mixerBackupFile));

        String readLine;
        // Exactly MainActivity.backupLineCount lines are read, and any lines after them are
        // left out of the output. The count must not exceed the lines in the backup, because
        // readLine would then return null and contains would throw NullPointerException.
        for (int i = 0; i < MainActivity.backupLineCount; i++) {
            // Every branch below writes exactly one output line, ending in "\n", for each input
            // line. The output therefore has as many lines as were read.
            readLine = bufferedReader.readLine();

            // The branches form one else-if chain, so the first match wins and the order decides
            // which gain a line gets. DEC5 is changed wherever it appears, whatever the section
            // flags hold.
            if (readLine.contains("<ctl name=\"DEC5 Volume\" value=\"")) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC5 Volume", MainActivity.headphonesMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC2 Volume\" value=\"")) {
                // ADC controls get the negated gain. With headphonesMicrophoneDigitalGain at 4, an
                // ADC2 value of 84 becomes 80, while a DEC5 value of 84 becomes 88.
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC2 Volume", (MainActivity.headphonesMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<path name=") && readLine.contains("voice") && readLine.contains("head") && readLine.contains("\">")) {
                // Path-opening lines are copied unchanged; only the flags move.
                fileStringBuilder.append(readLine + "\n");
                voiceActive = 1;
                headActive = 1;
            } else if (readLine.contains("<ctl name=\"DEC6 Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC6 Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC7 Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC7 Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC10 Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC10 Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC1 Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC1 Volume", (MainActivity.callMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC3 Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC3 Volume", (MainActivity.callMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "RX1 Digital Volume", MainActivity.headphonesVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "RX2 Digital Volume", MainActivity.headphonesVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && headActive == 1 && voiceActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                voiceActive = 0;
                headActive = 0;
            } else if (readLine.contains("<path name=") && readLine.contains("voice") && !readLine.contains("head") && readLine.contains("\">")) {
                fileStringBuilder.append(readLine + "\n");
                voiceActive = 1;
                headActive = 0;
            } else if (readLine.contains("<ctl name=\"DEC6 Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC6 Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC7 Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC7 Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC10 Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC10 Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC1 Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC1 Volume", (MainActivity.callMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC3 Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC3 Volume", (MainActivity.callMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && headActive == 0 && voiceActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                voiceActive = 0;
            } else if (readLine.contains("<path name=") && readLine.contains("camcorder") && readLine.contains("\">")) {
                fileStringBuilder.append(readLine + "\n");
                camcorderActive = 1;
            } else if (readLine.contains("<ctl name=\"DEC6 Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC6 Volume", MainActivity.videoMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC7 Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC7 Volume", MainActivity.videoMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC10 Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC10 Volume", MainActivity.videoMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC1 Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC1 Volume", (MainActivity.videoMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC3 Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC3 Volume", (MainActivity.videoMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && camcorderActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                camcorderActive = 0;
            } else if (readLine.contains("<path name=") && readLine.contains("mic") && readLine.contains("\">") && voiceActive == 0 && camcorderActive == 0) {
                fileStringBuilder.append(readLine + "\n");
                micActive = 1;
            } else if (readLine.contains("<ctl name=\"DEC6 Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC6 Volume", MainActivity.audioMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC7 Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC7 Volume", MainActivity.audioMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC10 Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC10 Volume", MainActivity.audioMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC1 Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC1 Volume", (MainActivity.audioMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC3 Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC3 Volume", (MainActivity.audioMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && micActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                micActive = 0;
            } else if (readLine.contains("<ctl name=\"DEC6 Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC6 Volume", MainActivity.deviceMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC7 Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC7 Volume", MainActivity.deviceMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"DEC10 Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "DEC10 Volume", MainActivity.deviceMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC1 Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC1 Volume", (MainActivity.deviceMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"ADC3 Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "ADC3 Volume", (MainActivity.deviceMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("\"COMP0 Switch\" value=\"")) {
                fileStringBuilder.append("   <ctl name=\"COMP0 Switch\" value=\"1\" />\n");
            } else if (readLine.contains("\"COMP1 Switch\" value=\"")) {
                fileStringBuilder.append("   <ctl name=\"COMP1 Switch\" value=\"1\" />\n");
            } else if (readLine.contains("\"COMP2 Switch\" value=\"")) {
                fileStringBuilder.append("   <ctl name=\"COMP2 Switch\" value=\"1\" />\n");
            } else if (readLine.contains("<ctl name=\"RX0 Digital Volume\" value=\"")) {
                // The prefix is removed while the line's spaces are still present, and only then
                // are spaces and tabs stripped. For example, '    <ctl name="RX0 Digital Volume"
                // value="84" />' leaves '    84', then '84'. Any extra attribute after value
                // leaves text behind, and parseInt throws NumberFormatException.
                String valueText = readLine.replace("<ctl name=\"RX0 Digital Volume\" value=\"", "").replace("\" />", "").replaceAll(" ", "").replaceAll("\t", "");
                int value = Integer.parseInt(valueText);
                fileStringBuilder.append("   <ctl name=\"RX0 Digital Volume\" value=\"");
                // The gain is added to the parsed value, so with speakerVolumeGain at -6 a value
                // of 84 is written as 78.
                fileStringBuilder.append(value + MainActivity.speakerVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"RX7 Digital Volume\" value=\"")) {
                String valueText = readLine.replace("<ctl name=\"RX7 Digital Volume\" value=\"", "").replace("\" />", "").replaceAll(" ", "").replaceAll("\t", "");
                int value = Integer.parseInt(valueText);
                fileStringBuilder.append("   <ctl name=\"RX7 Digital Volume\" value=\"");
                fileStringBuilder.append(value + MainActivity.speakerVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"RX8 Digital Volume\" value=\"")) {
                String valueText = readLine.replace("<ctl name=\"RX8 Digital Volume\" value=\"", "").replace("\" />", "").replaceAll(" ", "").replaceAll("\t", "");
                int value = Integer.parseInt(valueText);
                fileStringBuilder.append("   <ctl name=\"RX8 Digital Volume\" value=\"");
                fileStringBuilder.append(value + MainActivity.speakerVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<path name=") && readLine.contains("head") && !readLine.contains("voice")) {
                fileStringBuilder.append(readLine + "\n");
                headActive = 1;
                voiceActive = 0;
            } else if (readLine.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && voiceActive == 0 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "RX1 Digital Volume", MainActivity.headphonesVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && voiceActive == 0 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "RX2 Digital Volume", MainActivity.headphonesVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && voiceActive == 0 && headActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                headActive = 0;
            } else if (readLine.contains("<path name=") && readLine.contains("hand")) {
                fileStringBuilder.append(readLine + "\n");
                handActive = 1;
            } else if (readLine.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && handActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "RX1 Digital Volume", MainActivity.earSpeakerVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && handActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "RX2 Digital Volume", MainActivity.earSpeakerVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && handActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                handActive = 0;
            } else if (readLine.contains("<ctl name=\"HPHL Volume\" value=\"")) {
                appendAdjustedVolume(fileStringBuilder, readLine, "HPHL Volume", MainActivity.headphonesPowerGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"HPHR Volume\" value=\"")) {
                appendAdjustedVolume(fileStringBuilder, readLine, "HPHR Volume", MainActivity.headphonesPowerGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && headActive == 0 && handActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "RX1 Digital Volume", MainActivity.headsetEarpieceVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && headActive == 0 && handActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "RX2 Digital Volume", MainActivity.headsetEarpieceVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN1R Digital Volume\" value=\"")) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN1R Digital Volume", MainActivity.headphonesMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN1R Volume\" value=\"")) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN1R Volume", (MainActivity.headphonesMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<path name=") && readLine.contains("voice") && readLine.contains("head") && readLine.contains("\">")) {
                fileStringBuilder.append(readLine + "\n");
                voiceActive = 1;
                headActive = 1;
            } else if (readLine.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Digital Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Digital Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN2L Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Volume", (MainActivity.callMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Volume\" value=\"") && voiceActive == 1 && headActive == 1) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Volume", (MainActivity.callMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && headActive == 1 && voiceActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                voiceActive = 0;
                headActive = 0;
            } else if (readLine.contains("<path name=") && readLine.contains("voice") && !readLine.contains("head") && readLine.contains("\">")) {
                fileStringBuilder.append(readLine + "\n");
                voiceActive = 1;
                headActive = 0;
            } else if (readLine.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Digital Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Digital Volume", MainActivity.callMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN2L Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Volume", (MainActivity.callMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Volume\" value=\"") && voiceActive == 1 && headActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Volume", (MainActivity.callMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && headActive == 0 && voiceActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                voiceActive = 0;
            } else if (readLine.contains("<path name=") && readLine.contains("camcorder") && readLine.contains("\">")) {
                fileStringBuilder.append(readLine + "\n");
                camcorderActive = 1;
            } else if (readLine.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Digital Volume", MainActivity.videoMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Digital Volume", MainActivity.videoMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN2L Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Volume", (MainActivity.videoMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Volume\" value=\"") && camcorderActive == 1 && voiceActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Volume", (MainActivity.videoMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && camcorderActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                camcorderActive = 0;
            } else if (readLine.contains("<path name=") && readLine.contains("mic") && readLine.contains("\">") && voiceActive == 0 && camcorderActive == 0) {
                fileStringBuilder.append(readLine + "\n");
                micActive = 1;
            } else if (readLine.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Digital Volume", MainActivity.audioMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Digital Volume", MainActivity.audioMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN2L Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Volume", (MainActivity.audioMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Volume\" value=\"") && micActive == 1 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Volume", (MainActivity.audioMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("</path>") && micActive == 1) {
                fileStringBuilder.append(readLine + "\n");
                micActive = 0;
            } else if (readLine.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Digital Volume", MainActivity.deviceMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Digital Volume", MainActivity.deviceMicrophoneDigitalGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN2L Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN2L Volume", (MainActivity.deviceMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"IN3R Volume\" value=\"") && micActive == 0 && voiceActive == 0 && camcorderActive == 0) {
                appendAdjustedVolume(fileStringBuilder, readLine, "IN3R Volume", (MainActivity.deviceMicrophoneDigitalGain * -1));
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"HPOUT2 Digital Volume\" id=\"0\" value=\"")) {
                String valueText = readLine.replace("<ctl name=\"HPOUT2 Digital Volume\" id=\"0\" value=\"", "").replace("\" />", "").replaceAll(" ", "").replaceAll("\t", "");
                int value = Integer.parseInt(valueText);
                fileStringBuilder.append("   <ctl name=\"HPOUT2 Digital Volume\" id=\"0\" value=\"");
                fileStringBuilder.append(value + MainActivity.speakerVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"HPOUT2 Digital Volume\" id=\"1\" value=\"")) {
                String valueText = readLine.replace("<ctl name=\"HPOUT2 Digital Volume\" id=\"1\" value=\"", "").replace("\" />", "").replaceAll(" ", "").replaceAll("\t", "");
                int value = Integer.parseInt(valueText);
                fileStringBuilder.append("   <ctl name=\"HPOUT2 Digital Volume\" id=\"1\" value=\"");
                fileStringBuilder.append(value + MainActivity.speakerVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"HPOUT1 Digital Volume\" id=\"0\" value=\"")) {
                String valueText = readLine.replace("<ctl name=\"HPOUT1 Digital Volume\" id=\"0\" value=\"", "").replace("\" />", "").replaceAll(" ", "").replaceAll("\t", "");
                int value = Integer.parseInt(valueText);
                fileStringBuilder.append("   <ctl name=\"HPOUT1 Digital Volume\" id=\"0\" value=\"");
                fileStringBuilder.append(value + MainActivity.headphonesVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else if (readLine.contains("<ctl name=\"HPOUT1 Digital Volume\" id=\"1\" value=\"")) {
                String valueText = readLine.replace("<ctl name=\"HPOUT1 Digital Volume\" id=\"1\" value=\"", "").replace("\" />", "").replaceAll(" ", "").replaceAll("\t", "");
                int value = Integer.parseInt(valueText);
                fileStringBuilder.append("   <ctl name=\"HPOUT1 Digital Volume\" id=\"1\" value=\"");
                fileStringBuilder.append(value + MainActivity.headphonesVolumeGain);
                fileStringBuilder.append("\" />\n");
            } else {
                // Anything not matched above is copied with its original indentation. This
                // includes comments, path lines that open no section and ctl names not listed.
                fileStringBuilder.append(readLine + "\n");
            }
        }

        // Opened only once every line is processed, so a parse failure leaves the sdcard copy as it was.
        fileWriter = new OutputStreamWriter(new FileOutputStream(file));
        // The builder is written in one piece through the platform default charset.
        fileWriter.append(fileStringBuilder);
        // The reader is closed only here, after the sdcard copy has been written.
        bufferedReader.close();
        fileWriter.close();

        // Keep the copy that root installs in the app's private storage
        File stagedFile = new File(c.getFilesDir(), mixer + ".xml");
        // The staged copy holds the same text as the sdcard copy, and its absolute path is what
        // the root shell's cat reads below. Opening a FileOutputStream truncates any older staged
        // copy.
        OutputStreamWriter stagedWriter = new OutputStreamWriter(new FileOutputStream(stagedFile));
        stagedWriter.append(fileStringBuilder);
        // Closing flushes the writer, so the staged file is complete before the root shell starts.
        stagedWriter.close();

        // Obtain root before final tasks
        Process process = Runtime.getRuntime().exec("su"); // Call the superuser

        // Give command for next steps
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        // Each command goes to the su process's standard input as one line ending in "\n", in the
        // order written. Nothing from the process's output or error streams is read.
        os.writeBytes("su\n");

        // Mount system and vendor partitions as read-write
        os.writeBytes("mount -o rw,remount /system\n");
        // Both partitions are remounted read-write before the copy and read-only after it, in the
        // same shell session, whichever one is actually written.
        os.writeBytes("mount -o rw,remount /vendor\n");

        // Use root to copy the xml file into system etc or vendor etc
        if (MixerBackup.systemBackupFlag == 1 && new File("/system/etc/" + mixer + ".xml").exists()) {
            // System takes precedence. If both backup flags are 1, only /system/etc is written,
            // unless the file is only in /vendor/etc. If neither is 1, nothing is copied, though
            // both partitions are still remounted. The redirection writes into the existing target,
            // which keeps its owner and permissions.
            os.writeBytes("su -c cat " + stagedFile.getAbsolutePath() + " > " + "/system/etc/" + mixer + ".xml\n");
        } else if (MixerBackup.vendorBackupFlag == 1) {
            // This copy does not first check that the file exists in /vendor/etc. The ">"
            // redirection is handled by the shell reading these lines, not by the inner "su -c".
            os.writeBytes("su -c cat " + stagedFile.getAbsolutePath() + " > " + "/vendor/etc/" + mixer + ".xml\n");
        }

        // Mount system and vendor partitions as read-only
        os.writeBytes("mount -o ro,remount /system\n");
        // The read-only remounts run even when neither branch above wrote anything.
        os.writeBytes("mount -o ro,remount /vendor\n");

        // Finish procedure and close output stream
        os.writeBytes("exit\n");
        // flush pushes the buffered commands to the process before close ends its input. The shell
        // stops at the "exit" line.
        os.flush();
        os.close();

        // Wait for process to complete
        process.waitFor();
    }

    /**
     * Append the gained volume and value into stringbuilder
     * @param stringBuilder StringBuilder to where the values will be appended
     * @param readLine The current line being read
     * @param element Name of the mixer control
     * @param gainValue How much the value will be altered
     */
    public void appendAdjustedVolume(StringBuilder stringBuilder, String readLine, String element, int gainValue) {
        // Spaces and tabs are stripped from the whole line first, so the prefix to remove is built
        // from element with its spaces stripped too. For "DEC5 Volume", '    <ctl name="DEC5
        // Volume" value="84" />' becomes '<ctlname="DEC5Volume"value="84"/>', then '84"/>', then
        // '84'. Any other text left on the line, such as a second attribute or a trailing comment,
        // makes parseInt throw NumberFormatException. That aborts applyMixerConfig before its
        // output file is opened.
        int readLineFilteredValue = Integer.parseInt(readLine.replaceAll(" ", "")
                .replaceAll("\t", "").replace("<ctl" + "name=" + '"' + element.replaceAll(" ", "") + '"' + "value=" + '"', "").replace("" + '"' + "/>", ""));
        // The element is written back with its original spaces and a fixed three-space indent, and
        // the value attribute is left open. Every caller appends "\" />\n" right after this method
        // returns.
        stringBuilder.append("   <ctl name=" + '"' + element + '"' + " value=" + '"');
        // The log tag is the fixed text with the control name appended, so each control's parsed
        // value and gain can be told apart in the log.
        Log.d("readLineValue" + element, String.valueOf(readLineFilteredValue));
        Log.d("gainValue" + element, String.valueOf(gainValue));
        // The int sum is appended as decimal, so 84 with a gain of -6 gives "78".
        stringBuilder.append(readLineFilteredValue + gainValue);
    }
}

/*
 * Reads Android audio mixer XML files line by line and records the integer values of selected
 * mixer controls, once from the copy under /sdcard/RootVolumeMixer and once from the live file in
 * the system or vendor etc folder. scanAllMixerFiles lists candidate files and, for each, calls
 * loadMixerBackup and then loadSystemMixer. Each of those resets the shared found flags and block
 * flags, counts its file's lines, then walks the file with a long else-if chain that tracks which
 * <path> block is open and keeps the first matching control of each kind. parseCtlValue cuts a ctl
 * line down to its number and leaves it in the static parsedValue. At the end, each live value
 * minus its backup value is stored as a gain in MainActivity.
 */
package com.lanmelia.vm;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * All results are static fields shared by every instance and by MainActivity, so a later scan
 * overwrites an earlier one; the only per-instance state is the line being tested.
 */
public class VolumeMixerScanner
{
    /**
     * Holds the line last read by either load method; each loop pass overwrites it before any
     * test, so nothing carries over between lines or files.
     */
    String line;

    /**
     * parsedValue is the single output slot of parseCtlValue and is copied into a target field
     * right after each call. The FromSystem fields hold what loadSystemMixer read from the live
     * file. They are not reset between files, so a control missing from a later file keeps the
     * value from an earlier one, or 0 if it was never found.
     */
    public static int parsedValue, headphonesVolFromSystem, headEarSpVolFromSystem, headphonesPowFromSystem, speakerVolFromSystem, earSpeakerVolFromSystem, headphonesMicFromSystem,
        deviceMicFromSystem, audioMicFromSystem, callMicFromSystem, videoMicFromSystem;

    /**
     * Values read by loadMixerBackup from the backup copy. They pair one to one with the
     * FromSystem fields and are subtracted from them at the end of scanAllMixerFiles; like those
     * fields, they keep their last value when a file lacks the control.
     */
    public static int defaultHeadphonesVolume, defaultHeadEarSpVolume, defaultHeadphonesPower, defaultSpeakerVolume, defaultEarSpeakerVolume, defaultHeadphonesMic,
        defaultDeviceMicrophone, defaultAudioMicrophone, defaultCallMicrophone, defaultVideoMicrophone;

    //Flags set once the matching control has been read from the current file
    public static int speakerVolFound, headphonesVolFound, headphonesPowFound, deviceMicFound, audioMicFound, callMicFound, videoMicFound,
        headphonesMicFound, earSpeakerVolFound, headEarSpVolFound;

    public VolumeMixerScanner()
    {
    }


    /**
     * Runs the whole scan: pairs every listed mixer file with its backup, reads both, logs all
     * twenty values and publishes ten differences to MainActivity. The gains are computed even
     * when reading failed, from whatever values the static fields hold at that point.
     */
    public void scanAllMixerFiles()
    {
        // listFiles returns null when a folder cannot be listed; the first loop then throws, the
        // catch below swallows it, and the vendor folder is not scanned either. Which files are
        // kept is decided by the two filter classes, which receive this scanner.
        File[] systemPaths = new File("/system/etc/").listFiles(new SystemScanPathFilter(this));
        File[] vendorPaths = new File("/vendor/etc/").listFiles(new VendorScanPathFilter(this));

        try
        {
            // For each name the backup is read before the live file. Both calls reset the found
            // flags first, so each file is searched from scratch, and for each control the last
            // file that contains it supplies the value.
            for (File spath: systemPaths)
            {
                String filename = spath.getName();
                // Strips the extension so both load methods can rebuild their own paths:
                // mixer_paths.xml gives mixer_paths, later opened as mixer_paths-backup.xml on the
                // sdcard and as mixer_paths.xml in etc. replace removes every occurrence of .xml,
                // not just a trailing one.
                String loadFilename = filename.replace(".xml", "");
                loadMixerBackup(loadFilename);
                loadSystemMixer(loadFilename);
            }

            // Vendor files go through the same two calls; a name found in both folders is read
            // twice, and the vendor pass runs last.
            for(File f: vendorPaths)
            {
                String filename = f.getName();
                String loadFilename = filename.replace(".xml", "");
                loadMixerBackup(loadFilename);
                loadSystemMixer(loadFilename);
            }
        }
        catch (Exception e) {}


        // Logs every value read at error level, with the field name as tag, so the raw numbers
        // behind each gain can be checked in logcat.
        Log.e("headphonesVolFromSystem", String.valueOf(headphonesVolFromSystem));
        Log.e("headEarSpVolFromSystem", String.valueOf(headEarSpVolFromSystem));
        Log.e("headphonesPowFromSystem", String.valueOf(headphonesPowFromSystem));
        Log.e("SpeakerVolFromSystem", String.valueOf(speakerVolFromSystem));
        Log.e("earSpeakerVolFromSystem", String.valueOf(earSpeakerVolFromSystem));
        Log.e("headphonesMicFromSystem", String.valueOf(headphonesMicFromSystem));
        Log.e("deviceMicFromSystem", String.valueOf(deviceMicFromSystem));
        Log.e("audioMicFromSystem", String.valueOf(audioMicFromSystem));
        Log.e("callMicFromSystem", String.valueOf(callMicFromSystem));
        Log.e("videoMicFromSystem", String.valueOf(videoMicFromSystem));

        Log.e("defaultHeadphonesVolume", String.valueOf(defaultHeadphonesVolume));
        Log.e("defaultHeadEarSpVolume", String.valueOf(defaultHeadEarSpVolume));
        Log.e("defaultHeadphonesPower", String.valueOf(defaultHeadphonesPower));
        Log.e("defaultSpeakerVolume", String.valueOf(defaultSpeakerVolume));
        Log.e("defaultEarSpeakerVolume", String.valueOf(defaultEarSpeakerVolume));
        Log.e("defaultHeadphonesMic", String.valueOf(defaultHeadphonesMic));
        Log.e("defaultDeviceMicrophone", String.valueOf(defaultDeviceMicrophone));
        Log.e("defaultAudioMicrophone", String.valueOf(defaultAudioMicrophone));
        Log.e("defaultCallMicrophone", String.valueOf(defaultCallMicrophone));
        Log.e("defaultVideoMicrophone", String.valueOf(defaultVideoMicrophone));

        // Each gain is the live value minus the backup value. Example: a backup RX1 value of 84
        // and a live value of 90 give headphonesVolumeGain 6; a control found in neither file
        // gives 0 - 0 = 0.
        MainActivity.headphonesVolumeGain = headphonesVolFromSystem - defaultHeadphonesVolume;
        MainActivity.headsetEarpieceVolumeGain = headEarSpVolFromSystem - defaultHeadEarSpVolume;
        MainActivity.headphonesPowerGain = headphonesPowFromSystem - defaultHeadphonesPower;
        MainActivity.headphonesMicrophoneDigitalGain = headphonesMicFromSystem - defaultHeadphonesMic;
        MainActivity.speakerVolumeGain = speakerVolFromSystem - defaultSpeakerVolume;
        MainActivity.earSpeakerVolumeGain = earSpeakerVolFromSystem - defaultEarSpeakerVolume;
        MainActivity.deviceMicrophoneDigitalGain = deviceMicFromSystem - defaultDeviceMicrophone;
        MainActivity.audioMicrophoneDigitalGain = audioMicFromSystem - defaultAudioMicrophone;
        MainActivity.callMicrophoneDigitalGain = callMicFromSystem - defaultCallMicrophone;
        MainActivity.videoMicrophoneDigitalGain = videoMicFromSystem - defaultVideoMicrophone;
    }


    /**
     * Reads the sdcard backup copy of a mixer file and fills the default fields. Results go only
     * to the default fields and found flags. Any exception, from a missing file to a line that
     * parseCtlValue cannot turn into a number, ends the read silently and keeps whatever was found
     * up to that point.
     */
    public void loadMixerBackup(String backupFileName)
    {
        try
        {
            //Resets resources!
            speakerVolFound = headphonesVolFound = headphonesPowFound = deviceMicFound = audioMicFound = callMicFound = videoMicFound = headphonesMicFound = earSpeakerVolFound = headEarSpVolFound =
            MainActivity.headPathActive = MainActivity.handPathActive = MainActivity.micPathActive =
            MainActivity.voicePathActive = MainActivity.camcorderPathActive = 0;

            // The backup path is the bare mixer name plus -backup.xml under
            // /sdcard/RootVolumeMixer, for example /sdcard/RootVolumeMixer/mixer_paths-backup.xml.
            File backupFile = new File("/sdcard/RootVolumeMixer/" + backupFileName + "-backup.xml");
            // This must run before the loop because it sets MainActivity.backupLineCount,
            // which the loop uses as its bound. If the backup is missing, this throws and nothing
            // is read.
            countBackupLines(backupFileName, backupFile);
            // A fresh reader is opened after counting, so reading starts again at the first line.
            BufferedReader reader = new BufferedReader(new FileReader(backupFile));

            // The bound equals the number of line terminators counted, so for an unchanged file
            // readLine does not return null inside the loop; a last line without a terminator is
            // not read.
            for (int i = 0; i < MainActivity.backupLineCount; i++)
            {
                // Each line is tested against the chain below in order, and only the first branch
                // whose text and state conditions hold runs. The order of the branches therefore
                // decides which control gets a line that could match several.
                line = reader.readLine();

                // DEC5 is taken as the headphone microphone wherever it appears, whatever block is
                // open. IN1R further down fills the same field, and whichever of the two comes
                // first in the file wins.
                if (line.contains("<ctl name=\"DEC5 Volume\" value=\"") && headphonesMicFound == 0)
                {
                    parseCtlValue(line, "DEC5 Volume");
                    defaultHeadphonesMic = parsedValue;
                    headphonesMicFound = 1;
                }

                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    // A DEC6, DEC7 or DEC10 line becomes the device microphone when no mic, voice
                    // or camcorder block is open; a DEC line inside a hand or head-only block also
                    // lands here. These three branches come before the call, video and audio
                    // branches, so the first such line outside those blocks is claimed here. Once
                    // deviceMicFound is 1, later DEC lines drop through to the block-specific
                    // branches.
                    parseCtlValue(line, "DEC6 Volume");
                    defaultDeviceMicrophone = parsedValue;
                    deviceMicFound = 1;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    defaultDeviceMicrophone = parsedValue;
                    deviceMicFound = 1;
                }
                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    defaultDeviceMicrophone = parsedValue;
                    deviceMicFound = 1;
                }

                else if (line.contains("<path name=") && line.contains("head") && line.contains("voice") && callMicFound == 0 && headphonesVolFound == 0)
                {
                    // A path name holding both head and voice opens a combined headset-call block,
                    // marked by setting both flags. It opens only while neither the call
                    // microphone nor the headphone volume has been found; otherwise this branch is
                    // skipped and the line goes on to the later tests.
                    MainActivity.headPathActive = 1;
                    MainActivity.voicePathActive = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    // Inside the combined block, the first DEC6, DEC7 or DEC10 line is the call
                    // microphone. The device branches above always decline it here, because
                    // voicePathActive is 1.
                    parseCtlValue(line, "DEC6 Volume");
                    defaultCallMicrophone = parsedValue;
                    callMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    defaultCallMicrophone = parsedValue;
                    callMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    defaultCallMicrophone = parsedValue;
                    callMicFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && headphonesVolFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    // RX1 or RX2 inside the combined block sets the headphone volume. These
                    // branches come before the head-only, hand and plain RX1 branches, so a
                    // headset-call block that appears first fixes the headphone volume for the
                    // file.
                    parseCtlValue(line, "RX1 Digital Volume");
                    defaultHeadphonesVolume = parsedValue;
                    headphonesVolFound = 1;
                }
                else if (line.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && headphonesVolFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    parseCtlValue(line, "RX2 Digital Volume");
                    defaultHeadphonesVolume = parsedValue;
                    headphonesVolFound = 1;
                }

                else if (line.contains("</path>") && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 1)
                {
                    // Every </path> line is tested against the close branches in turn, and only
                    // the one whose flags match clears them; with no block open, a </path> line
                    // matches none and is ignored.
                    MainActivity.headPathActive = 0;
                    MainActivity.voicePathActive = 0;
                    continue;
                }


                else if (line.contains("<path name=") && callMicFound == 0 && line.contains("voice") && !line.contains("head") && line.contains("\">"))
                {
                    // A path name with voice but not head opens a voice-only block. The line must
                    // also contain the characters "> so a tag whose name attribute does not close
                    // on that line is not treated as a voice block. It is skipped once the call
                    // microphone is known.
                    MainActivity.voicePathActive = 1;
                    MainActivity.headPathActive = 0;
                    continue;
                }

                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    // In a voice-only block the first DEC6, DEC7 or DEC10 line is also stored as
                    // the call microphone. A headset-call block and a plain voice block therefore
                    // compete, and whichever comes first in the file wins.
                    parseCtlValue(line, "DEC6 Volume");
                    defaultCallMicrophone = parsedValue;
                    callMicFound = 1;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    defaultCallMicrophone = parsedValue;
                    callMicFound = 1;
                }
                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    defaultCallMicrophone = parsedValue;
                    callMicFound = 1;
                }


                else if (line.contains("</path>") && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    // Ends the voice-only block; the head flag is already 0 there, so only the
                    // voice flag is cleared.
                    MainActivity.voicePathActive = 0;
                    continue;
                }

                else if (line.contains("<path name=") && line.contains("head") && !line.contains("voice") && headphonesVolFound == 0 && MainActivity.headPathActive == 0)
                {
                    // A head path without voice opens a head-only block, but only while the
                    // headphone volume is unknown and no head block is already open.
                    MainActivity.headPathActive = 1;
                    MainActivity.voicePathActive = 0;
                    continue;
                }


                else if (line.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && headphonesVolFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 0)
                {
                    // Inside a head-only block RX1 or RX2 is the headphone volume. DEC lines in
                    // such a block are not call or audio microphones; they go to the device
                    // microphone branch if it is still empty.
                    parseCtlValue(line, "RX1 Digital Volume");
                    defaultHeadphonesVolume = parsedValue;
                    headphonesVolFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && headphonesVolFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 0)
                {
                    parseCtlValue(line, "RX2 Digital Volume");
                    defaultHeadphonesVolume = parsedValue;
                    headphonesVolFound = 1;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 0)
                {
                    // Closes the head-only block; a later head path can reopen it only while
                    // headphonesVolFound is still 0.
                    MainActivity.headPathActive = 0;
                    continue;
                }


                else if (line.contains("<path name=") && line.contains("camcorder") && line.contains("\">") && videoMicFound == 0)
                {
                    // A path name containing camcorder, with "> on the same line, opens the video
                    // block until the video microphone is found. While this flag is set, DEC lines
                    // are kept away from the device and audio branches.
                    MainActivity.camcorderPathActive = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                {
                    // The first DEC6, DEC7 or DEC10 inside a camcorder block is the video
                    // microphone; the device branches above have already refused it because
                    // camcorderPathActive is 1.
                    parseCtlValue(line, "DEC6 Volume");
                    defaultVideoMicrophone = parsedValue;
                    videoMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    defaultVideoMicrophone = parsedValue;
                    videoMicFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    defaultVideoMicrophone = parsedValue;
                    videoMicFound = 1;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.camcorderPathActive == 1)
                {
                    // Ends the camcorder block; this close branch checks only the camcorder flag.
                    MainActivity.camcorderPathActive = 0;
                    continue;
                }


                //-----Normal mic detection-----

                else if (line.contains("<path name=") && line.contains("mic") && line.contains("\">") && audioMicFound == 0)
                {
                    // Any path name containing mic opens an audio microphone block while the audio
                    // microphone is unknown. The match is a plain substring test. Example: a path
                    // named handset-mic reaches this branch before the hand test further down, so
                    // it is tracked as a mic block, not a hand block.
                    MainActivity.micPathActive = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    // The first DEC6, DEC7 or DEC10 in a mic block is the audio microphone,
                    // provided no voice or camcorder block is marked open at the same time.
                    parseCtlValue(line, "DEC6 Volume");
                    defaultAudioMicrophone = parsedValue;
                    audioMicFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    defaultAudioMicrophone = parsedValue;
                    audioMicFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    defaultAudioMicrophone = parsedValue;
                    audioMicFound = 1;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.micPathActive == 1)
                {
                    // Closes a mic block. An open mic block also keeps DEC lines from the device
                    // branches, so after this point they can again become the device microphone.
                    MainActivity.micPathActive = 0;
                    continue;
                }
                //------------------------------

                else if (line.contains("<ctl name=\"RX0 Digital Volume\" value=\"") && speakerVolFound == 0)
                {
                    // RX0, RX7 or RX8 sets the speaker volume at its first appearance, whatever
                    // block is open; HPOUT2 further down fills the same field, and the first
                    // speaker source in the file wins.
                    parseCtlValue(line, "RX0 Digital Volume");
                    defaultSpeakerVolume = parsedValue;
                    speakerVolFound = 1;

                }
                else if (line.contains("<ctl name=\"RX7 Digital Volume\" value=\"") && speakerVolFound == 0)
                {
                    parseCtlValue(line, "RX7 Digital Volume");
                    defaultSpeakerVolume = parsedValue;
                    speakerVolFound = 1;
                }
                else if (line.contains("<ctl name=\"RX8 Digital Volume\" value=\"") && speakerVolFound == 0)
                {
                    parseCtlValue(line, "RX8 Digital Volume");
                    defaultSpeakerVolume = parsedValue;
                    speakerVolFound = 1;
                }

                else if (line.contains("<path name=") && earSpeakerVolFound == 0 && line.contains("hand") && MainActivity.handPathActive == 0)
                {
                    // A path name containing hand opens the earpiece block until the earpiece
                    // volume is found; it is reached only when no earlier path test took the line.
                    MainActivity.handPathActive = 1;
                    continue;
                }


                else if (line.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && earSpeakerVolFound == 0 && MainActivity.handPathActive == 1)
                {
                    // Inside a hand block, RX1 or RX2 is the earpiece volume. An RX1 line gets
                    // this far only when the headphone branches above did not take it, which needs
                    // headPathActive to be 0 or the headphone volume to be known already.
                    parseCtlValue(line, "RX1 Digital Volume");
                    defaultEarSpeakerVolume = parsedValue;
                    earSpeakerVolFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && earSpeakerVolFound == 0 && MainActivity.handPathActive == 1)
                {
                    parseCtlValue(line, "RX2 Digital Volume");
                    defaultEarSpeakerVolume = parsedValue;
                    earSpeakerVolFound = 1;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.handPathActive == 1)
                {
                    // Ends the hand block, so later RX1 and RX2 lines can reach the plain branches
                    // below.
                    MainActivity.handPathActive = 0;
                    continue;
                }


                else if (line.contains("<ctl name=\"HPHL Volume\" value=\"") && headphonesPowFound == 0)
                {
                    // HPHL or HPHR gives the headphone power; only the first of the two in the
                    // file is kept.
                    parseCtlValue(line, "HPHL Volume");
                    defaultHeadphonesPower = parsedValue;
                    headphonesPowFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"HPHR Volume\" value=\"") && headphonesPowFound == 0)
                {
                    parseCtlValue(line, "HPHR Volume");
                    defaultHeadphonesPower = parsedValue;
                    headphonesPowFound = 1;
                    continue;
                }

                    else if (line.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && headEarSpVolFound == 0 && MainActivity.headPathActive == 0 && MainActivity.voicePathActive == 0)
                    {
                        // An RX1 or RX2 line that no headphone or earpiece branch took is stored
                        // here when no head or voice block is open. Example: the first RX1 line
                        // with value 84 outside any block gives defaultHeadEarSpVolume 84.
                        parseCtlValue(line, "RX1 Digital Volume");
                        defaultHeadEarSpVolume = parsedValue;
                        headEarSpVolFound = 1;
                        continue;
                    }
                    else if (line.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && headEarSpVolFound == 0 && MainActivity.headPathActive == 0 && MainActivity.voicePathActive == 0)
                    {
                        parseCtlValue(line, "RX2 Digital Volume");
                        defaultHeadEarSpVolume = parsedValue;
                        headEarSpVolFound = 1;
                        continue;
                    }


                else if (line.contains("<ctl name=\"IN1R Digital Volume\" value=\"") && headphonesMicFound == 0)
                {
                    // IN1R is the second source for the headphone microphone; it is kept only if
                    // no DEC5 line came earlier in the same file.
                    parseCtlValue(line, "IN1R Digital Volume");
                    defaultHeadphonesMic = parsedValue;
                    headphonesMicFound = 1;
                    continue;
                }


                //Same detection for the IN/HPOUT digital volume controls

                    else if (line.contains("<path name=") && line.contains("head") && line.contains("voice") && callMicFound == 0 && headphonesVolFound == 0)
                    {
                        MainActivity.headPathActive = 1;
                        MainActivity.voicePathActive = 1;
                        continue;
                    }
                    else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                    {
                        // IN2L and IN3R stand in for DEC6, DEC7 and DEC10 on mixers that use those
                        // controls. They rely on the block flags set by the path tests above:
                        // inside a headset-call block, the first of them is the call microphone.
                        parseCtlValue(line, "IN2L Digital Volume");
                        defaultCallMicrophone = parsedValue;
                        callMicFound = 1;
                        continue;
                    }
                    else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                    {
                        parseCtlValue(line, "IN3R Digital Volume");
                        defaultCallMicrophone = parsedValue;
                        callMicFound = 1;
                        continue;
                    }
                    else if (line.contains("</path>") && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 1)
                    {
                        MainActivity.headPathActive = 0;
                        MainActivity.voicePathActive = 0;
                        continue;
                    }


                    else if (line.contains("<path name=") && callMicFound == 0 && line.contains("voice") && !line.contains("head") && line.contains("\">"))
                    {
                        MainActivity.voicePathActive = 1;
                        MainActivity.headPathActive = 0;
                        continue;
                    }


                    else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                    {
                        // In a voice-only block, the first IN2L or IN3R also becomes the call
                        // microphone if none was found yet.
                        parseCtlValue(line, "IN2L Digital Volume");
                        defaultCallMicrophone = parsedValue;
                        callMicFound = 1;
                    }
                    else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                    {
                        parseCtlValue(line, "IN3R Digital Volume");
                        defaultCallMicrophone = parsedValue;
                        callMicFound = 1;
                    }

                    else if (line.contains("</path>") && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                    {
                        MainActivity.voicePathActive = 0;
                        continue;
                    }


                    else if (line.contains("<path name=") && line.contains("head") && !line.contains("voice") && headphonesVolFound == 0 && MainActivity.headPathActive == 0)
                    {
                        MainActivity.headPathActive = 1;
                        MainActivity.voicePathActive = 0;
                        continue;
                    }

                    else if (line.contains("</path>") && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 0)
                    {
                        MainActivity.headPathActive = 0;
                        continue;
                    }


                    else if (line.contains("<path name=") && line.contains("camcorder") && line.contains("\">") && videoMicFound == 0)
                    {
                        MainActivity.camcorderPathActive = 1;
                        continue;
                    }
                    else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                    {
                        // Inside a camcorder block, IN2L or IN3R gives the video microphone.
                        parseCtlValue(line, "IN2L Digital Volume");
                        defaultVideoMicrophone = parsedValue;
                        videoMicFound = 1;
                    }

                    else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                    {
                        parseCtlValue(line, "IN3R Digital Volume");
                        defaultVideoMicrophone = parsedValue;
                        videoMicFound = 1;
                        continue;
                    }


                    else if (line.contains("</path>") && MainActivity.camcorderPathActive == 1)
                    {
                        MainActivity.camcorderPathActive = 0;
                        continue;
                    }


                //-----Normal mic detection-----

                    else if (line.contains("<path name=") && line.contains("mic") && line.contains("\">") && audioMicFound == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                    {
                        MainActivity.micPathActive = 1;
                        continue;
                    }
                    else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1)
                    {
                        // Inside a mic block, IN2L or IN3R gives the audio microphone. Unlike the
                        // DEC branches, these test only the mic flag and not the voice and
                        // camcorder flags.
                        parseCtlValue(line, "IN2L Digital Volume");
                        defaultAudioMicrophone = parsedValue;
                        audioMicFound = 1;
                    }

                    else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1)
                    {
                        parseCtlValue(line, "IN3R Digital Volume");
                        defaultAudioMicrophone = parsedValue;
                        audioMicFound = 1;
                        continue;
                    }

                    else if (line.contains("</path>") && MainActivity.micPathActive == 1)
                    {
                        MainActivity.micPathActive = 0;
                        continue;
                    }

                    else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                    {
                        // Outside mic, voice and camcorder blocks, IN2L or IN3R becomes the device
                        // microphone. These branches sit after the block-specific IN2L branches,
                        // so a line inside a block is offered to that block's control first.
                        parseCtlValue(line, "IN2L Digital Volume");
                        defaultDeviceMicrophone = parsedValue;
                        deviceMicFound = 1;
                    }
                    else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                    {
                        parseCtlValue(line, "IN3R Digital Volume");
                        defaultDeviceMicrophone = parsedValue;
                        deviceMicFound = 1;
                        continue;
                    }
                    //---------------------------


                    else if (line.contains("<ctl name=\"HPOUT2 Digital Volume\" id=\"0\" value=\"") && speakerVolFound == 0)
                    {
                        // HPOUT2 carries an id attribute. The text test needs name, id and value
                        // in exactly that order with single spaces, and parseCtlValue strips the
                        // id before reading the number.
                        parseCtlValue(line, "HPOUT2 Digital Volume");
                        defaultSpeakerVolume = parsedValue;
                        speakerVolFound = 1;
                        continue;
                    }

                    else if (line.contains("<ctl name=\"HPOUT2 Digital Volume\" id=\"1\" value=\"") && speakerVolFound == 0)
                    {
                        parseCtlValue(line, "HPOUT2 Digital Volume");
                        defaultSpeakerVolume = parsedValue;
                        speakerVolFound = 1;
                        continue;
                    }

                    else if (line.contains("<ctl name=\"HPOUT1 Digital Volume\" id=\"0\" value=\"") && headphonesVolFound == 0)
                    {
                        // HPOUT1 with id 0 or 1 is a headphone volume source in any block. It
                        // fills the value only if no RX1 or RX2 line inside a head block set it
                        // earlier.
                        parseCtlValue(line, "HPOUT1 Digital Volume");
                        defaultHeadphonesVolume = parsedValue;
                        headphonesVolFound = 1;

                    }
                    else if (line.contains("<ctl name=\"HPOUT1 Digital Volume\" id=\"1\" value=\"") && headphonesVolFound == 0)
                    {
                        parseCtlValue(line, "HPOUT1 Digital Volume");
                        defaultHeadphonesVolume = parsedValue;
                        headphonesVolFound = 1;
                    }
            }
            // Reached only when every counted line was read without an exception; on an exception,
            // the catch below ends the method and leaves the flags and defaults as they are.
            reader.close();
        }
        catch (Exception e) {}
    }


    //Stores the line count of the backup file in MainActivity
    public void countBackupLines(String mBackupFile, File backupFile) throws IOException
    {
        // LineNumberReader counts line terminators as it reads; skipping Long.MAX_VALUE characters
        // reads the whole file in one call.
        LineNumberReader lnr = new LineNumberReader(new FileReader(backupFile));
        lnr.skip(Long.MAX_VALUE);
        // After the skip, the line number is the count of terminators: a file of three lines that
        // each end in a newline gives 3, and the same file without the final newline gives 2. A
        // missing file makes the FileReader constructor throw, and the exception reaches the
        // caller's catch.
        MainActivity.backupLineCount = lnr.getLineNumber();
        Log.e("mixerPathsLinesSdcard", String.valueOf(MainActivity.backupLineCount));
        lnr.close();
    }


    /**
     * Turns one ctl line into an int by deleting everything around the number, and leaves the
     * result in parsedValue instead of returning it. mCtl must be the exact control name that the
     * caller matched.
     */
    public void parseCtlValue(String mValue, String mCtl)
    {
        // The id attribute is removed first, so HPOUT lines reduce to the same shape as the
        // others; only ids 0 and 1 are handled.
        if (mValue.contains("id=\"0\"")) mValue = mValue.replace("id=\"0\"", "");
        if (mValue.contains("id=\"1\"")) mValue = mValue.replace("id=\"1\"", "");

        // All spaces and tabs are then removed, including those inside the name, so the prefix
        // below is built from the control name with its spaces removed as well; indentation of any
        // width disappears.
        mValue = mValue.replaceAll(" ", "");
        mValue = mValue.replaceAll("\t", "");
        // Example: <ctl name="RX1 Digital Volume" value="84" /> becomes
        // <ctlname="RX1DigitalVolume"value="84"/>. This step removes everything up to value=" and
        // the next step removes "/> which leaves 84.
        mValue = mValue.replace("<ctlname=\"" + mCtl.replaceAll(" ", "") + "\"value=\"", "");
        mValue = mValue.replace("\"/>", "");
        // Anything left besides digits and a leading sign, such as a trailing comment or a closing
        // tag other than "/> makes parseInt throw NumberFormatException. The exception reaches the
        // calling load method, whose catch stops reading that file. A value such as -10 parses
        // normally.
        parsedValue = Integer.parseInt(mValue);
    }


    /**
     * Reads the live mixer file and fills the FromSystem fields by the same block-tracking scheme
     * as loadMixerBackup. Some branches are ordered differently: here the call microphone branches
     * come before the device microphone ones, and the plain RX1/RX2 branch excludes open hand
     * blocks rather than voice blocks.
     */
    public void loadSystemMixer(String systemMixer)
    {
        try
        {
            //Resets resources!
            speakerVolFound = headphonesVolFound = headphonesPowFound = deviceMicFound = audioMicFound = callMicFound = videoMicFound = headphonesMicFound = earSpeakerVolFound = headEarSpVolFound =
            MainActivity.headPathActive = MainActivity.handPathActive = MainActivity.micPathActive =
            MainActivity.voicePathActive = MainActivity.camcorderPathActive = 0;

            // Environment.getRootDirectory is the system root, so the live system copy is
            // /system/etc/<name>.xml, the same folder that scanAllMixerFiles lists.
            File systemMixerFile = new File(Environment.getRootDirectory(), "/etc/" + (systemMixer + ".xml"));
            File vendorMixerFile = new File("vendor/etc/" + (systemMixer + ".xml"));
            BufferedReader bReader = null;

            // The system flag is checked first, so the vendor file is used only when the system
            // flag is not 1 or the file is not in the system folder. If neither flag is 1, no
            // reader is opened, the loop or close throws, and nothing is read from this file.
            if (MixerBackup.systemBackupFlag == 1 && systemMixerFile.exists()) countSystemLines(systemMixer, systemMixerFile);
            else if (MixerBackup.vendorBackupFlag == 1) countSystemLines(systemMixer, vendorMixerFile);

            // The reader is chosen by the same test as the count above, so the loop bound and the
            // lines read come from the same file.
            if (MixerBackup.systemBackupFlag == 1 && systemMixerFile.exists()) bReader = new BufferedReader(new FileReader(systemMixerFile));
            else if (MixerBackup.vendorBackupFlag == 1) bReader = new BufferedReader(new FileReader(vendorMixerFile));


            // systemLineCount is updated only when one of the counting calls ran; otherwise it
            // still holds the count from the previous file.
            for (int i = 0; i < MainActivity.systemLineCount; i++)
            {
                line = bReader.readLine();

                // DEC5 or, further down, IN1R sets the live headphone microphone; whichever comes
                // first in the file wins.
                if (line.contains("<ctl name=\"DEC5 Volume\" value=\"") && headphonesMicFound == 0)
                {
                    parseCtlValue(line, "DEC5 Volume");
                    headphonesMicFromSystem = parsedValue;
                    headphonesMicFound = 1;
                }

                else if (line.contains("<path name=") && line.contains("head") && line.contains("voice") && callMicFound == 0 && headphonesVolFound == 0)
                {
                    // A path naming both head and voice opens the combined headset-call block,
                    // under the same conditions as in the backup reader.
                    MainActivity.headPathActive = 1;
                    MainActivity.voicePathActive = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    // Within the combined block, the first DEC6, DEC7 or DEC10 is the live call
                    // microphone.
                    parseCtlValue(line, "DEC6 Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && headphonesVolFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    // RX1 or RX2 inside the combined block sets the live headphone volume, ahead
                    // of the head-only, hand and plain RX branches.
                    parseCtlValue(line, "RX1 Digital Volume");
                    headphonesVolFromSystem = parsedValue;
                    headphonesVolFound = 1;
                }
                else if (line.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && headphonesVolFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    parseCtlValue(line, "RX2 Digital Volume");
                    headphonesVolFromSystem = parsedValue;
                    headphonesVolFound = 1;
                }

                else if (line.contains("</path>") && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    // Closing the combined block clears both flags, so the following lines are
                    // read as outside it.
                    MainActivity.headPathActive = 0;
                    MainActivity.voicePathActive = 0;
                    continue;
                }


                else if (line.contains("<path name=") && callMicFound == 0 && line.contains("voice") && !line.contains("head") && line.contains("\">"))
                {
                    // A voice-only block opens for a path with voice but not head, on a line that
                    // also contains ">.
                    MainActivity.voicePathActive = 1;
                    MainActivity.headPathActive = 0;
                    continue;
                }

                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    // A voice-only block also yields the call microphone, so the first voice-type
                    // block with a DEC line decides it.
                    parseCtlValue(line, "DEC6 Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                }
                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                }

                else if (line.contains("</path>") && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    MainActivity.voicePathActive = 0;
                    continue;
                }

                else if (line.contains("<path name=") && line.contains("head") && !line.contains("voice") && headphonesVolFound == 0 && MainActivity.headPathActive == 0)
                {
                    // A head-only block opens while the headphone volume is unknown and no head
                    // block is already open.
                    MainActivity.headPathActive = 1;
                    MainActivity.voicePathActive = 0;
                    continue;
                }


                else if (line.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && headphonesVolFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 0)
                {
                    // Inside a head-only block, RX1 or RX2 is the live headphone volume.
                    parseCtlValue(line, "RX1 Digital Volume");
                    headphonesVolFromSystem = parsedValue;
                    headphonesVolFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && headphonesVolFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 0)
                {
                    parseCtlValue(line, "RX2 Digital Volume");
                    headphonesVolFromSystem = parsedValue;
                    headphonesVolFound = 1;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 0)
                {
                    MainActivity.headPathActive = 0;
                    continue;
                }


                else if (line.contains("<path name=") && line.contains("camcorder") && line.contains("\">") && videoMicFound == 0)
                {
                    // The camcorder block keeps DEC lines for the video microphone until the block
                    // closes.
                    MainActivity.camcorderPathActive = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                {
                    parseCtlValue(line, "DEC6 Volume");
                    videoMicFromSystem = parsedValue;
                    videoMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    videoMicFromSystem = parsedValue;
                    videoMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    videoMicFromSystem = parsedValue;
                    videoMicFound = 1;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.camcorderPathActive == 1)
                {
                    MainActivity.camcorderPathActive = 0;
                    continue;
                }

                //-----Normal mic detection-----

                else if (line.contains("<path name=") && line.contains("mic") && line.contains("\">") && audioMicFound == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    // Mic blocks open here only while no voice or camcorder block is marked open;
                    // the DEC branches that follow then test only the mic flag.
                    MainActivity.micPathActive = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1)
                {
                    // The first DEC6, DEC7 or DEC10 inside a mic block is the live audio
                    // microphone.
                    parseCtlValue(line, "DEC6 Volume");
                    audioMicFromSystem = parsedValue;
                    audioMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    audioMicFromSystem = parsedValue;
                    audioMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    audioMicFromSystem = parsedValue;
                    audioMicFound = 1;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.micPathActive == 1)
                {
                    MainActivity.micPathActive = 0;
                    continue;
                }
                //------------------------------




                else if (line.contains("<ctl name=\"DEC6 Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    // DEC lines that no block branch above took become the live device microphone
                    // when no mic, voice or camcorder block is open; a DEC line inside a head-only
                    // or hand block lands here.
                    parseCtlValue(line, "DEC6 Volume");
                    deviceMicFromSystem = parsedValue;
                    deviceMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC7 Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    parseCtlValue(line, "DEC7 Volume");
                    deviceMicFromSystem = parsedValue;
                    deviceMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"DEC10 Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    parseCtlValue(line, "DEC10 Volume");
                    deviceMicFromSystem = parsedValue;
                    deviceMicFound = 1;
                    continue;
                }


                else if (line.contains("<ctl name=\"RX0 Digital Volume\" value=\"") && speakerVolFound == 0)
                {
                    // RX0, RX7 or RX8 sets the live speaker volume at its first appearance,
                    // whatever block is open; the HPOUT2 branches below compete for the same
                    // field.
                    parseCtlValue(line, "RX0 Digital Volume");
                    speakerVolFromSystem = parsedValue;
                    speakerVolFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"RX7 Digital Volume\" value=\"") && speakerVolFound == 0)
                {
                    parseCtlValue(line, "RX7 Digital Volume");
                    speakerVolFromSystem = parsedValue;
                    speakerVolFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"RX8 Digital Volume\" value=\"") && speakerVolFound == 0)
                {
                    parseCtlValue(line, "RX8 Digital Volume");
                    speakerVolFromSystem = parsedValue;
                    speakerVolFound = 1;
                    continue;
                }

                else if (line.contains("<path name=") && line.contains("hand") && earSpeakerVolFound == 0 && MainActivity.handPathActive == 0)
                {
                    // A hand path opens the earpiece block until the live earpiece volume is
                    // found.
                    MainActivity.handPathActive = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && earSpeakerVolFound == 0 && MainActivity.handPathActive == 1)
                {
                    // Inside a hand block, RX1 or RX2 is the live earpiece volume, provided no
                    // head branch above took the line.
                    parseCtlValue(line, "RX1 Digital Volume");
                    earSpeakerVolFromSystem = parsedValue;
                    earSpeakerVolFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && earSpeakerVolFound == 0 && MainActivity.handPathActive == 1)
                {
                    parseCtlValue(line, "RX2 Digital Volume");
                    earSpeakerVolFromSystem = parsedValue;
                    earSpeakerVolFound = 1;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.handPathActive == 1)
                {
                    MainActivity.handPathActive = 0;
                    continue;
                }

                else if (line.contains("<ctl name=\"HPHL Volume\" value=\"") && headphonesPowFound == 0)
                {
                    // HPHL or HPHR gives the live headphone power; only the first of the two is
                    // kept.
                    parseCtlValue(line, "HPHL Volume");
                    headphonesPowFromSystem = parsedValue;
                    headphonesPowFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"HPHR Volume\" value=\"") && headphonesPowFound == 0)
                {
                    parseCtlValue(line, "HPHR Volume");
                    headphonesPowFromSystem = parsedValue;
                    headphonesPowFound = 1;
                    continue;
                }

                    else if (line.contains("<ctl name=\"RX1 Digital Volume\" value=\"") && headEarSpVolFound == 0 && MainActivity.headPathActive == 0 && MainActivity.handPathActive == 0)
                    {
                        // A plain RX1 or RX2 line outside head and hand blocks is the live
                        // head-ear-speaker value. Example: the first RX1 line with value 84
                        // outside any block gives headEarSpVolFromSystem 84; a line inside a
                        // voice-only block also qualifies here.
                        parseCtlValue(line, "RX1 Digital Volume");
                        headEarSpVolFromSystem = parsedValue;
                        headEarSpVolFound = 1;
                        continue;
                    }
                    else if (line.contains("<ctl name=\"RX2 Digital Volume\" value=\"") && headEarSpVolFound == 0 && MainActivity.headPathActive == 0 && MainActivity.handPathActive == 0)
                    {
                        parseCtlValue(line, "RX2 Digital Volume");
                        headEarSpVolFromSystem = parsedValue;
                        headEarSpVolFound = 1;
                        continue;
                    }


                else if (line.contains("<ctl name=\"IN1R Digital Volume\" value=\"") && headphonesMicFound == 0)
                {
                    // IN1R is kept as the live headphone microphone only if no DEC5 line came
                    // earlier in the file.
                    parseCtlValue(line, "IN1R Digital Volume");
                    headphonesMicFromSystem = parsedValue;
                    headphonesMicFound = 1;
                    continue;
                }


                //Same detection for the IN/HPOUT digital volume controls

                else if (line.contains("<path name=") && line.contains("head") && line.contains("voice") && callMicFound == 0 && headphonesVolFound == 0)
                {
                    MainActivity.headPathActive = 1;
                    MainActivity.voicePathActive = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    // Inside the combined headset-call block, the first IN2L or IN3R is the live
                    // call microphone.
                    parseCtlValue(line, "IN2L Digital Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && callMicFound == 0 && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 1)
                {
                    parseCtlValue(line, "IN3R Digital Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                    continue;
                }
                else if (line.contains("</path>") && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 1)
                {
                    MainActivity.headPathActive = 0;
                    MainActivity.voicePathActive = 0;
                    continue;
                }

                else if (line.contains("<path name=") && callMicFound == 0 && line.contains("voice") && !line.contains("head") && line.contains("\">"))
                {
                    MainActivity.voicePathActive = 1;
                    MainActivity.headPathActive = 0;
                    continue;
                }

                else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    // In a voice-only block, IN2L or IN3R also fills the live call microphone if
                    // it is still empty.
                    parseCtlValue(line, "IN2L Digital Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                }
                else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && callMicFound == 0 && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    parseCtlValue(line, "IN3R Digital Volume");
                    callMicFromSystem = parsedValue;
                    callMicFound = 1;
                }

                else if (line.contains("</path>") && MainActivity.voicePathActive == 1 && MainActivity.headPathActive == 0)
                {
                    MainActivity.voicePathActive = 0;
                    continue;
                }


                else if (line.contains("<path name=") && line.contains("head") && !line.contains("voice") && headphonesVolFound == 0 && MainActivity.headPathActive == 0)
                {
                    MainActivity.headPathActive = 1;
                    MainActivity.voicePathActive = 0;
                    continue;
                }

                else if (line.contains("</path>") && MainActivity.headPathActive == 1 && MainActivity.voicePathActive == 0)
                {
                    MainActivity.headPathActive = 0;
                    continue;
                }


                else if (line.contains("<path name=") && line.contains("camcorder") && line.contains("\">") && videoMicFound == 0)
                {
                    MainActivity.camcorderPathActive = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                {
                    // Inside a camcorder block, IN2L or IN3R gives the live video microphone.
                    parseCtlValue(line, "IN2L Digital Volume");
                    videoMicFromSystem = parsedValue;
                    videoMicFound = 1;
                }

                else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && videoMicFound == 0 && MainActivity.camcorderPathActive == 1)
                {
                    parseCtlValue(line, "IN3R Digital Volume");
                    videoMicFromSystem = parsedValue;
                    videoMicFound = 1;
                    continue;
                }


                else if (line.contains("</path>") && MainActivity.camcorderPathActive == 1)
                {
                    MainActivity.camcorderPathActive = 0;
                    continue;
                }

                //-----Normal mic detection-----

                else if (line.contains("<path name=") && line.contains("mic") && line.contains("\">") && audioMicFound == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    MainActivity.micPathActive = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1)
                {
                    // Inside a mic block, IN2L or IN3R gives the live audio microphone.
                    parseCtlValue(line, "IN2L Digital Volume");
                    audioMicFromSystem = parsedValue;
                    audioMicFound = 1;
                }

                else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && audioMicFound == 0 && MainActivity.micPathActive == 1)
                {
                    parseCtlValue(line, "IN3R Digital Volume");
                    audioMicFromSystem = parsedValue;
                    audioMicFound = 1;
                    continue;
                }
                else if (line.contains("</path>") && MainActivity.micPathActive == 1)
                {
                    MainActivity.micPathActive = 0;
                    continue;
                }

                else if (line.contains("<ctl name=\"IN2L Digital Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    // Outside mic, voice and camcorder blocks, IN2L or IN3R becomes the live
                    // device microphone.
                    parseCtlValue(line, "IN2L Digital Volume");
                    deviceMicFromSystem = parsedValue;
                    deviceMicFound = 1;
                }
                else if (line.contains("<ctl name=\"IN3R Digital Volume\" value=\"") && deviceMicFound == 0 && MainActivity.micPathActive == 0 && MainActivity.voicePathActive == 0 && MainActivity.camcorderPathActive == 0)
                {
                    parseCtlValue(line, "IN3R Digital Volume");
                    deviceMicFromSystem = parsedValue;
                    deviceMicFound = 1;
                    continue;
                }
                //---------------------------


                else if (line.contains("<ctl name=\"HPOUT2 Digital Volume\" id=\"0\" value=\"") && speakerVolFound == 0)
                {
                    // HPOUT2 with id 0 or 1 fills the live speaker volume only when no RX0, RX7 or
                    // RX8 line came first.
                    parseCtlValue(line, "HPOUT2 Digital Volume");
                    speakerVolFromSystem = parsedValue;
                    speakerVolFound = 1;
                }

                else if (line.contains("<ctl name=\"HPOUT2 Digital Volume\" id=\"1\" value=\"") && speakerVolFound == 0)
                {
                    parseCtlValue(line, "HPOUT2 Digital Volume");
                    speakerVolFromSystem = parsedValue;
                    speakerVolFound = 1;
                    continue;
                }

                else if (line.contains("<ctl name=\"HPOUT1 Digital Volume\" id=\"0\" value=\"") && headphonesVolFound == 0)
                {
                    // HPOUT1 with id 0 or 1 fills the live headphone volume in any block, unless
                    // an RX line inside a head block set it earlier.
                    parseCtlValue(line, "HPOUT1 Digital Volume");
                    headphonesVolFromSystem = parsedValue;
                    headphonesVolFound = 1;
                    continue;
                }
                else if (line.contains("<ctl name=\"HPOUT1 Digital Volume\" id=\"1\" value=\"") && headphonesVolFound == 0)
                {
                    parseCtlValue(line, "HPOUT1 Digital Volume");
                    headphonesVolFromSystem = parsedValue;
                    headphonesVolFound = 1;
                }
            }
            // Reached only when every counted line was read; any exception skips it and ends the
            // method through the catch below.
            bReader.close();
        }
        catch (Exception e) {}
    }


    //Stores the line count of the system mixer file in MainActivity
    public void countSystemLines(String mSystemConfig, File systemMixerFile) throws IOException
    {
        // Counts lines the same way as countBackupLines, applied to whichever live file the caller
        // chose; the result goes to MainActivity.systemLineCount and is logged under its own tag.
        LineNumberReader lnr = new LineNumberReader(new FileReader(systemMixerFile));
        lnr.skip(Long.MAX_VALUE);
        MainActivity.systemLineCount = lnr.getLineNumber();
        Log.e("mixerPathsLinesSystem", String.valueOf(MainActivity.systemLineCount));
        lnr.close();
    }
}

/*
 * Decides whether a phone call has become active by dumping the device log and scanning it for a
 * marker line. The constructor picks the marker and the logcat command from the SDK level and
 * model, stamps a start time two seconds ahead, and clears the log buffer that command reads. Each
 * later hasActiveCall runs the dump once and reports true only for a matching line stamped after
 * that start time, so the detector has to be built before the call it should watch and then
 * polled.
 */
package com.obnevex.android.call;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class LogcatCallDetector
{
    /**
     * Each dump command uses -v time so lines begin with an MM-dd HH:mm:ss timestamp, and -d so
     * logcat prints the buffer and exits; where *:S is present it silences every tag not listed
     * before it.
     */
    private static String   audioDumpCommand[]     = { "logcat", "-v", "time", "-d", "AudioHardwareQSD:D", "*:S" };
    private static String   audioOnTag             = ": audioOn()";
    private static String   clearCommand[]         = { "logcat", "-c" };
    private static String   clearRadioCommand[]    = { "logcat", "-b", "radio", "-c" };

    /**
     * Used only when no marker is known for the device: a line then counts when it holds both of
     * these strings.
     */
    private static String   currentCallsTag        = "GET_CURRENT_CALLS";
    private static String   activeTag              = "ACTIVE";

    private static String   debugDumpCommand[]     = { "logcat", "-v", "time", "-d", "*:D" };
    private static String   dialCharTag            = "handlePostOnDialChar";
    private static String   dialingOffMarker       = ": isDialing = false";

    private static String   errorDumpCommand[]     = { "logcat", "-v", "time", "-d", "*:E" };
    private static String   separatorLine          = "----------";
    private static String   gsmDumpCommand[]       = { "logcat", "-v", "time", "-d", "-b", "radio", "GSM:D", "*:S" };
    private static String   parentActiveTag        = "parent=ACTIVE";
    private static String   inCallDumpCommand[]    = { "logcat", "-v", "time", "-d", "InCallScreen:D", "*:S" };
    /**
     * Holds the same text as dialCharTag, and the maps compare keys by text, so either string
     * selects inCallDumpCommand.
     */
    private static String   inCallScreenTag        = "handlePostOnDialChar";
    private static String   micMuteTag             = "Setting mic mute to 1";
    /**
     * Keys are the SDK level, a colon and Build.MODEL, exactly as the constructor builds them;
     * each value is a marker that also keys tagToCommandMap.
     */
    private static Map      modelToTagMap          = new HashMap();
    private static String   notiCallDumpCommand[]  = { "logcat", "-v", "time", "-d", "NotiCall:D", "*:S" };
    private static String   mFCallTag              = "mFCall=ACTIVE";

    private static String   phoneUtilsDumpCommand[] = {
                                                           "logcat", "-v", "time", "-d", "PhoneUtils:D", "*:S" };
    private static String   cdmaSignalTag           = "[UNSL]< UNSOL_CDMA_INFO_REC CdmaSignalInfo: {";

    private static String   vibrationTag            = "startCallConnectedVibration";

    /**
     * Fallback command for devices without an entry; it reads the radio buffer, so clearLogcat
     * clears that buffer for it.
     */
    private static String   radioDumpCommand[]      = { "logcat", "-v", "time", "-d", "-b", "radio", "RILC:D", "RILJ:D", "*:S" };

    private static String   radioUnsolDumpCommand[] = { "logcat", "-v", "time", "-d", "-b", "radio", "RILJ:D", "*:S" };
    private static Map      tagToCommandMap         = new HashMap();

    static
    {
        tagToCommandMap.put( separatorLine, errorDumpCommand );
        tagToCommandMap.put( parentActiveTag, gsmDumpCommand );
        tagToCommandMap.put( inCallScreenTag, inCallDumpCommand );
        tagToCommandMap.put( dialingOffMarker, notiCallDumpCommand );
        tagToCommandMap.put( vibrationTag, phoneUtilsDumpCommand );
        tagToCommandMap.put( micMuteTag, audioDumpCommand );
        tagToCommandMap.put( audioOnTag, debugDumpCommand );
        tagToCommandMap.put( mFCallTag, debugDumpCommand );
        tagToCommandMap.put( cdmaSignalTag, radioUnsolDumpCommand );

        modelToTagMap.put( "7:LG-KU3700", inCallScreenTag );
        modelToTagMap.put( "8:LG-KU3700", inCallScreenTag );
        modelToTagMap.put( "8:EV-S100", inCallScreenTag );

        modelToTagMap.put( "8:LG-KU5900", dialingOffMarker );

        modelToTagMap.put( "8:IM-A710K", inCallScreenTag );
        modelToTagMap.put( "10:IM-A770K", inCallScreenTag );
        modelToTagMap.put( "10:IM-T100K", inCallScreenTag );
        modelToTagMap.put( "10:SHW-M250K", vibrationTag );
        modelToTagMap.put( "7:SK-S100", inCallScreenTag );
        modelToTagMap.put( "8:SK-S100", inCallScreenTag );
        modelToTagMap.put( "7:IM-A690S", inCallScreenTag );
        modelToTagMap.put( "8:IM-A690S", inCallScreenTag );
        modelToTagMap.put( "8:IM-A730S", inCallScreenTag );
        modelToTagMap.put( "7:SKY IM-A650S", parentActiveTag );

        modelToTagMap.put( "7:XT800W", inCallScreenTag );
        modelToTagMap.put( "7:XT720", inCallScreenTag );
        modelToTagMap.put( "7:HTC Wildfire", audioOnTag );
        modelToTagMap.put( "7:HTC Desire", inCallScreenTag );
        modelToTagMap.put( "8:HTC Desire", micMuteTag );
        modelToTagMap.put( "7:LG-SU370", inCallScreenTag );
        modelToTagMap.put( "8:LG-SU370", inCallScreenTag );
        modelToTagMap.put( "8:LG-SU660", inCallScreenTag );
        modelToTagMap.put( "7:A853", inCallScreenTag );
        modelToTagMap.put( "7:SHW-M110S", mFCallTag );
        modelToTagMap.put( "8:SHW-M110S", vibrationTag );
        modelToTagMap.put( "10:SHW-M110S", vibrationTag );
        modelToTagMap.put( "8:SHW-M100S", vibrationTag );
        modelToTagMap.put( "8:SHW-M180S", inCallScreenTag );
        modelToTagMap.put( "8:SHW-M240S", inCallScreenTag );
        modelToTagMap.put( "8:SHW-M190S", inCallScreenTag );

        modelToTagMap.put( "8:IM-A720L", cdmaSignalTag );
        modelToTagMap.put( "8:IM-A690L", cdmaSignalTag );
    }
    /**
     * Chosen once in the constructor and never null afterwards; clearLogcat and hasActiveCall both
     * depend on it.
     */
    private String[]        commandArgs             = null;

    private String          deviceModel             = null;

    /**
     * Formatted MM-dd HH:mm:ss, 14 characters, the same width as the timestamp prefix of a -v time
     * log line, so the two compare as plain strings.
     */
    private String          logStartTime            = null;
    /**
     * Null when the device has no entry; hasActiveCall then falls back to the current-calls test.
     */
    private String          matchedTag              = null;

    private int             sdkVersion              = 0;

    public LogcatCallDetector()
    {
        // Lines stamped in the current second or up to two seconds later are ignored, since
        // hasActiveCall needs a strictly later second.
        Date logStartDate = new Date( System.currentTimeMillis() + ( 2 * 1000 ) );
        SimpleDateFormat sdf = new SimpleDateFormat( "MM-dd HH:mm:ss" );

        sdkVersion = Build.VERSION.SDK_INT;
        deviceModel = Build.MODEL;
        // For SDK level 8 and a model string M the key is 8:M; a key absent from modelToTagMap
        // leaves matchedTag null and the radio dump in use.
        String modelKey = sdkVersion + ":" + deviceModel;
        this.logStartTime = sdf.format( logStartDate );
        this.matchedTag = (String)modelToTagMap.get( modelKey );
        if ( this.matchedTag != null )
        {
            this.commandArgs = (String[])tagToCommandMap.get( this.matchedTag );
        }
        if ( this.commandArgs == null )
        {
            this.commandArgs = radioDumpCommand;
        }

        // Clearing drops old lines so an earlier call's marker cannot match; the timestamp test
        // still filters anything written before the start time.
        clearLogcat();
    }

    /**
     * Clears the radio buffer when the chosen command contains a radio argument, otherwise the
     * main buffer; exec is not waited on, and an IOException is only logged.
     */
    private void clearLogcat()
    {
        try
        {
            boolean isRadioLog = false;
            if ( this.commandArgs != null )
            {
                for ( String arg : this.commandArgs )
                {
                    if ( "radio".equals( arg ) )
                    {
                        isRadioLog = true;
                        break;
                    }
                }
            }

            if ( isRadioLog )
            {
                Runtime.getRuntime().exec( clearRadioCommand );
            }
            else
            {
                Runtime.getRuntime().exec( clearCommand );
            }
        }
        catch ( IOException e )
        {
            Log.e( "RSKIN_ERR", "1122_160_06 00 002 " + e.toString() );
        }
    }

    /**
     * Reads the dump to its end or to the first match; any exception, including one from a line
     * shorter than 14 characters, is logged and yields false.
     */
    public final boolean hasActiveCall()
    {

        java.lang.Process proc = null;

        boolean foundCall = false;

        BufferedReader reader = null;

        try
        {

            proc = Runtime.getRuntime().exec( this.commandArgs );

            reader = new BufferedReader( new InputStreamReader( proc.getInputStream() ) );

            String reading = null;
            while ( ( reading = reader.readLine() ) != null )
            {

                if ( this.matchedTag != null )
                {

                    // A line stamped in the same second as logStartTime compares equal and is
                    // skipped; only a later second counts.
                    if ( ( reading.contains( this.matchedTag ) ) && ( reading.substring( 0, 14 ).compareTo( this.logStartTime ) > 0 ) )
                    {
                        Log.d( "RSKIN", "###" );
                        foundCall = true;
                        break;
                    }
                }
                else if ( ( reading.contains( currentCallsTag ) ) && ( reading.contains( activeTag ) ) )
                {
                    if ( reading.substring( 0, 14 ).compareTo( this.logStartTime ) > 0 )
                    {
                        Log.d( "RSKIN", "@@@" );
                        foundCall = true;
                        break;
                    }
                }
            }
        }
        catch ( Exception e )
        {
            Log.e( "RSKIN_ERR", "1122_160_06 00 001 " + e.toString() );
        }
        finally
        {
            if ( reader != null )
            {
                try
                {
                    reader.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
            // destroy ends logcat when the loop stopped at a match before the dump finished.
            if ( proc != null )
            {
                proc.destroy();
            }
        }
        return foundCall;
    }
}

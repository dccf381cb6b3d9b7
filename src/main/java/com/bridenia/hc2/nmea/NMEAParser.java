package com.bridenia.hc2.nmea;

import com.systematic.sitaware.framework.time.SystemTimeProvider;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NMEAParser {
    private static final Logger logger = LoggerFactory.getLogger(NMEAParser.class);
    public static final String NMEA_ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";
    public static SimpleDateFormat sdf = new SimpleDateFormat(NMEA_ISO_DATE_FORMAT);
    public static SimpleDateFormat sdfDecTime = new SimpleDateFormat("HHmmss.SS");
    public static Calendar cal = Calendar.getInstance();
    public static final double METERS_TO_FT = 3.28084d;
    public final static String DECIMAL_REGEX = "\\d+.\\d+";
    public static final String DOUBLE_DIGIT_REGEX = "[0-9][0-9]";
    private boolean canReportTrackProvider = false;
    private boolean canReportOwnPosition = false;
    private Integer positionTimeout = 0;
    private String radioName = "";


    public NMEAPacketData processPacket(NMEARawData packet) throws Exception {
        String readableText = new String(packet.getDataBuf(), StandardCharsets.UTF_8);
        return parseNMEA(readableText, packet.getSensorConfig(), packet.getSourceIP());
    }

    public NMEAPacketData parseNMEA(String readableTxt, ISensorConfig sc, InetAddress ipAddr) {

        NMEAPacketData data = null;

        // GGA - Global Positioning System Fix Data
        String utc = "";    //1
        String lat = "";    //2
        String latDir = ""; //3
        String lon = "";    //4
        String lonDir = ""; //5
        int gpsQuality = -1;  //6
        int satNum = -1;      //7
        float hdop = 6.0f; //8
        double elevationHeight = 6;  //9
        double geoidSeparation = 6;  // 11


        if (readableTxt == null)
            return null;

        try {

            String packetIP = ipAddr.toString().substring(1);
            StringBuilder packetErrorMessage = new StringBuilder("The following issues occurred while parsing the packet from " + packetIP + ":\n");

            // Check 0 check that sensor configuration exists
            if (sc == null) {
                packetErrorMessage.append("Error: Sensor configuration is null\n");

            } else {
                // move sensor configuration data fields to the class
                getSensorProperties(sc);

                // Check 1 check if NMEA packet contains CR/LF
                if (!readableTxt.contains("\r\n")) {
                    packetErrorMessage.append("Error: CR/LF not at end of NMEA sentence\n");
                } else {
                    // trim off CR and up
                    // * in sentence will be checked against in next step
                    readableTxt = readableTxt.substring(0, readableTxt.indexOf("\r"));
                }

                // break up the packet into its constituent fields using ',' as delimiter
                String[] parts = readableTxt.split(",");
                if (parts.length != 15)   // end field is checksum that has both ',' and '*'
                {
                    packetErrorMessage.append("Error: Number of entities in NMEA packet: " + parts.length + " Should be 15\n");
                } else {
                    // Check 2 checksum exists
                    if (!parts[14].trim().matches(".*\\*.{2}")) {
                        packetErrorMessage.append("Error: Checksum format not correct\n");
                    }

                    // check if checksum is valid
                    String checksumValue = parts[14].trim().replaceFirst(".*\\*", "");

                    if (!computeChecksumAndCompare(readableTxt, checksumValue)) {
                        packetErrorMessage.append("Error: Checksum value not correct\n");
                    }

                    // check sentence starts correctly
                    if (!parts[0].matches("\\$[A-Za-z0-9][A-Za-z0-9]GGA")) {
                        packetErrorMessage.append("Error: Sentence start is: " + parts[0] + " Should be $alphanum alphanum GGA\n");
                    }

                    // Check 3 UTC follows correct format
                    if (!parts[1].matches(DECIMAL_REGEX)) {
                        packetErrorMessage.append("Error: UTC time not in correct format\n");
                    }else{
                        //check if the time is in future, which means packet was incorrectly generated
                        String isoRadioTime = convUTCToIsoDate(parts[1]);

                        if(isoRadioTime == null || isoRadioTime.isEmpty()){
                            packetErrorMessage.append("Error: Converting UTC time to ISO Date failed");
                        }else{
                            long milliRadioTime = isoDateToMilliseconds(isoRadioTime);
                            long nowPCTime = SystemTimeProvider.getSystemTime();

                            if(milliRadioTime > nowPCTime){
                                // replace the packet time used for processing
                                utc = sdfDecTime.format(new Date(nowPCTime));

                                logger.info(String.format("NMEAParser: Original packet time is: %s, New packet time for processing is: %s", parts[1],utc));

                            }else{
                                utc = parts[1];
                            }

                        }
                    }

                    // Check 4 Latitude follows correct format
                    if (!parts[2].matches(DECIMAL_REGEX)) {
                        packetErrorMessage.append("Error: Latitude not in correct format\n");
                    }
                    lat = parts[2];

                    // Check 5 Latitude direction conforms to spec
                    if (!parts[3].matches("N|S")) {
                        packetErrorMessage.append("Error: Latitude direction (N/S) not valid\n");
                    }
                    latDir = parts[3];

                    // Check 6 Longitude follows correct format
                    if (!parts[4].matches(DECIMAL_REGEX)) {
                        packetErrorMessage.append("Error: Longitude not in correct format\n");
                    }
                    lon = parts[4];

                    // Check 7 Longitude direction follows correct format
                    if (!parts[5].matches("E|W")) {
                        packetErrorMessage.append("Error: Longitude direction not in correct format\n");
                    }
                    lonDir = parts[5];

                    // Check 8 GPS Quality follows correct format
                    if (!parts[6].matches("[1-5]")) {
                        packetErrorMessage.append("Error: GPS quality not in range 1-5\n");
                    }
                    gpsQuality = Integer.parseInt(parts[6]);

                    // Check 9 Number of satellites in view follows correct format
                    if (!parts[7].matches(DOUBLE_DIGIT_REGEX) && !parts[7].isEmpty()) {
                        packetErrorMessage.append("Error: Number of satellites invalid\n");
                    }

                    if (parts[7].isEmpty()) {
                        satNum = 0;
                    } else {
                        satNum = Integer.parseInt(parts[7]);
                    }

                    // Check 10 Accuracy number
                    if (!parts[8].matches(DECIMAL_REGEX) && !parts[8].isEmpty()) {
                        packetErrorMessage.append("Error: Accuracy number invalid\n");
                    }

                    if (parts[8].isEmpty()) {
                        hdop = 0.0f;
                    } else {
                        hdop = Float.parseFloat(parts[8]);
                    }

                    // Check 11 Elevation
                    if (!parts[9].matches("(-?\\d+.\\d+)") && !parts[9].isEmpty()) {
                        packetErrorMessage.append("Error: Elevation invalid\n");
                    }
                    if (parts[9].isEmpty()) {
                        elevationHeight = 0.0f;
                    } else {
                        elevationHeight = Double.parseDouble(parts[9]);
                    }

                    // Check 12 Elevation units
                    if (!parts[10].matches("M") && !parts[10].isEmpty()) {
                        packetErrorMessage.append("Error: Elevation units not in meters\n");
                    }

                    // Check 13 Geoid separation
                    if (!parts[11].matches("(-?\\d+.\\d+)") && !parts[11].isEmpty()) {
                        packetErrorMessage.append("Error: Geoid separation invalid\n");
                    }
                    if (parts[11].isEmpty()) {
                        geoidSeparation = 0.0f;
                    } else {
                        geoidSeparation = Double.parseDouble(parts[11]);
                    }

                    // Check 14 Geoid separation units
                    if (!parts[12].matches("M") && !parts[12].isEmpty()) {
                        packetErrorMessage.append("Error: Geoid separation units not in meters\n");
                    }


                }
            }

            String packetErrors = packetErrorMessage.toString();
            // If errors were identified, go to the next packet, return null

            if (packetErrors.contains("Error")) {
                logger.info(packetErrors);
                return null;
            }
            // we are good to go. All tests passed
            logger.debug("NMEA packet passed validation successfully for " + packetIP);

            int elevation = (int) (elevationHeight * METERS_TO_FT);

            // convert the time of day into ISO 8601 format  yyyy-MM-dd'T'HH:mm:ss.SS'Z'
            String isoTime = convUTCToIsoDate(utc);
            String isoStale = utcToIsoStaleTime(utc, positionTimeout);
            long validInterval = timeToBeValid(isoTime, isoTime, isoStale);

            double latDecDeg = convertGeoCoords(lat, latDir);
            double lonDecDeg = convertGeoCoords(lon, lonDir);

            long timeMilli = isoDateToMilliseconds(isoTime);

            logger.trace(String.format("IP: %s, lat: %s, lon: %s", packetIP, latDecDeg, lonDecDeg));

            // next, evaluate the duration since this packet was created
            if (validInterval <= 0) {
                logger.info("Packet is too old, didn't update position. Packet information: " + readableTxt);
                return data;
            }

            if (canReportTrackProvider == false) {
                return null;
            } else if (canReportOwnPosition == true) {
                data = new OwnStationNMEAPacketData(latDecDeg, lonDecDeg, satNum, hdop, elevation, timeMilli, validInterval, System.currentTimeMillis());
            } else {
                data = new FftNMEAPacketData(radioName, latDecDeg, lonDecDeg, satNum, hdop, elevation, timeMilli, validInterval);

            }

        } catch (Exception e) {
            logger.error(e.toString());
            if (readableTxt != null) {
                logger.error("Problem processing packet. Please make sure it follows the NMEA GGA specification. Packet information: " + readableTxt);
            }
        }

        return data;
    }

    /**
     * Converts the ISO Date string to milliseconds from the epoch which is Jan 1, 1970 00:00:00
     *
     * @param isoDate Input is the date in ISO date format
     * @return Date in milliseconds, 0 if date is null or error occurs
     */
    public long isoDateToMilliseconds(String isoDate) {
        long result = 0;

        if (isoDate == null) {
            return result;
        }

        try {
            Date date = sdf.parse(isoDate);
            cal = Calendar.getInstance(sdf.getTimeZone());
            cal.setTime(date);
            result = cal.getTimeInMillis();
        } catch (Exception e) {
            logger.error("Problem converting ISO date to Milliseconds from Epoch. Error: " + e.toString());
        }

        return result;
    }


    /**
     * Computes Checksum and compares it with the value passed
     */
    public Boolean computeChecksumAndCompare(String readableTxt, String checksumValue) {
        try {
            Boolean isValidChecksum = false;
            String sentence = readableTxt.substring(1);

            int cksumSentenceInt = Integer.parseInt(checksumValue, 16);
            String cksumSentenceHex = Integer.toHexString(cksumSentenceInt);

            String sentenceToUseForCksum = sentence.substring(0, sentence.indexOf("*"));
            byte cksumComputation = 0;

            byte[] sentenceBytes = sentenceToUseForCksum.getBytes();

            for (byte b : sentenceBytes) {
                cksumComputation = (byte) (cksumComputation ^ b);
            }
            int i = cksumComputation & 0xFF;
            //lets convert to hex
            String cksumHex = Integer.toHexString(i);

            if (cksumSentenceHex.compareTo(cksumHex) == 0) {
                isValidChecksum = true;
            }

            return isValidChecksum;
        } catch (Exception e) {
            logger.warn(e.getMessage());
            return false;
        }

    }

    //REVIEW This could use a better name
    public long timeToBeValid(String isoTime, String isoStart, String isoStale) {
        long validInterval = 0;
        // validate inputs are not null
        if ((isoTime == null) || (isoStart == null) || (isoStale == null)) {
            validInterval = 0;
        } else {
            try {
                long time = isoDateToMilliseconds(isoTime);
                long start = isoDateToMilliseconds(isoStart);
                long stale = isoDateToMilliseconds(isoStale);

                // Evaluate packet time and stale time
                // if start time is before isoTime, or stale is before start, invalid inputs

                if ((start >= time) && (stale >= start)) {
                    long current = SystemTimeProvider.getSystemTime();
                    if (stale > current) {
                        validInterval = stale - current;
                    }
                }
            } catch (Exception e) {
                logger.error("Problem calculating time to be valid. Error: " + e.toString());
            }
        }
        return validInterval;
    }

    public String convUTCToIsoDate(String utc) {
        String isoDate = null;
        try {
            cal = utcTimeToCalendar(sdf, utc);
            isoDate = sdf.format(cal.getTime());
        } catch (Exception e) {
            logger.error("Problem converting UTC timestamp to an iso date. Error: " + e.toString());
        }
        return isoDate;
    }

    public String utcToIsoStaleTime(String utc, int stale) {
        String isoDate = null;
        try {
            cal = utcTimeToCalendar(sdf, utc);
            cal.add(Calendar.SECOND, stale);
            isoDate = sdf.format(cal.getTime());
        } catch (Exception e) {
            logger.error("Problem converting UTC timestamp to a stale ISO date. Error: " + e.toString());
        }
        return isoDate;
    }


    private Calendar utcTimeToCalendar(SimpleDateFormat sdf, String utc) {
        cal = null;
        if (utc.matches(DECIMAL_REGEX)) {
            try {
                // Get time stamp; the first 6 positions is hhmmss
                int radioHour = Integer.parseInt(utc.substring(0, 2));
                int radioMinute = Integer.parseInt(utc.substring(2, 4));
                int radioSecond = Integer.parseInt(utc.substring(4, 6));

                // note that current date and zulu date could be different
                Date todaysDate = new Date();

                cal = Calendar.getInstance();
                cal.setTime(todaysDate);

                cal.set(Calendar.HOUR_OF_DAY, radioHour);
                cal.set(Calendar.MINUTE, radioMinute);
                cal.set(Calendar.SECOND, radioSecond);
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }

        return cal;
    }

    /**
     * Converts the latitude/longitude to decimal format
     */
    private double convertGeoCoords(String value, String dir) {
        try {
            //initialize deg to 0
            double result = 0d;
            //get index of the decimal
            int degEndIndex = value.indexOf(".") - 2;
            //get the degrees value
            String degrees = value.substring(0, degEndIndex);
            //Get the minutes value
            String minutes = value.substring(degEndIndex, value.length());
            //Have to convert the minutes to degrees - divide by 60
            double mins = Double.parseDouble(minutes) / 60.0d;
            //add them together
            result += Double.parseDouble(degrees) + mins;

            //negative for south and west values
            if (dir.equals("S") || dir.equals("W")) {
                result = result * -1.0d;
            }

            return result;
        } catch (Exception e) {
            logger.warn(e.getMessage());
            return 0.0;
        }
    }

    // this function reads the sensorValues passed by object and sets the class fields for
    // whether this sensor is an ownPosition provider or track provider, the position timeout and the radioname.
    private void getSensorProperties(ISensorConfig sensorValues) {
        try {

            canReportTrackProvider = sensorValues.getTrackProvider();
            canReportOwnPosition = sensorValues.getOwnPosition();
            positionTimeout = sensorValues.getPositionTimeout();
            radioName = sensorValues.getRadioName();

            logger.info(String.format("GetSensorProperties: radioName is: %s", radioName));

        } catch (Exception e) {
            logger.warn(e.getMessage());
        }

    }


}

/*
 * Carries one received datagram through the queue: its raw bytes, the sensor configuration looked
 * up for its sender, and the sender address, which the parser decodes as UTF-8 and uses for
 * settings and log text.
 */
package com.bridenia.hc2.nmea;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class NMEARawData {
    private ISensorConfig sc;
    private byte[] dataBuf;
    private InetAddress sourceIP;

    public NMEARawData(ISensorConfig sc, byte[] dataBuf, InetAddress sourceIP) {
        this.sc = sc;
        // The byte array is kept as passed, not copied, so the sender must not reuse it.
        this.dataBuf = dataBuf;
        this.sourceIP = sourceIP;
    }

    public ISensorConfig getSensorConfig() {
        return sc;
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }

    public InetAddress getSourceIP() {
        return sourceIP;
    }

    @Override
    public String toString() {
        String dataBufString = getDataBufString();
        return String.format("sc: %s, sourceIP: %s, dataBuf: %s", sc, sourceIP, dataBufString);
    }

    /**
     * Trimming drops the trailing CR/LF the parser requires, so this text is for display only.
     */
    public String getDataBufString(){
        return new String(dataBuf, StandardCharsets.UTF_8).trim();
    }
}

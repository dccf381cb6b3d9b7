package com.bridenia.hc2.nmea;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.FileHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receiver Thread listens for UDP packets on the given port.
 * <p>
 * For each received packet the sensor configuration is looked up by the
 * source IP address of the feeding source. The raw packet, together with its
 * sensor configuration and source address, is then put on the queue for
 * parsing and processing.
 */
public class NMEAReceiverThread implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(NMEAReceiverThread.class);
    int port = 0;
    ISensorConfig sc = null;
    FileHandler NMEAFileTxt;

    LinkedBlockingQueue<NMEARawData> queueNMEAPackets = null;

    public NMEAReceiverThread( int port, LinkedBlockingQueue<NMEARawData> queueNMEAPackets) {
        this.port = port;
        this.queueNMEAPackets = queueNMEAPackets;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            if (logger.isInfoEnabled())
                logger.info("ReceiveRunnable starts at port: " + Integer.toString(port));

            socket = new DatagramSocket(port, InetAddress.getByName("0.0.0.0"));

            while (!Thread.currentThread().isInterrupted()) {
                try {
                    byte[] buffer = new byte[1000];
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    InetAddress sourceIp = packet.getAddress();
                    // the sensor configurations are keyed by the IP address without the leading '/'
                    String IPaddress = sourceIp.toString();
                    String keyForIP = IPaddress.substring(1);

                    sc = NMEAPacketThreadHandler.sensorConfigs.get(keyForIP);

                    //Copy the received bytes out of the packet, without the unused end of the buffer.
                    byte[] dataBuf = Arrays.copyOf(packet.getData(), packet.getLength());
                    if (dataBuf != null && dataBuf.length > 0) {
                        //If the packet is not empty, queue it for parsing
                        NMEARawData myPacket = new NMEARawData(sc, dataBuf, sourceIp);
                        queueNMEAPackets.add(myPacket);
                    }
                } catch (Exception e) {
                    logger.warn(e.getMessage());
                }
            }
        } catch (Exception e) {
            logger.warn(e.getMessage());
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        if (logger.isInfoEnabled())
            logger.info("ReceiveRunnable ends at port: " + Integer.toString(port));
    }
}

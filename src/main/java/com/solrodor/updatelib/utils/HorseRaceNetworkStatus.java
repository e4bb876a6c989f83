package com.solrodor.updatelib.utils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Tells whether the network really reaches the internet: probes several addresses at once and
 * takes the first that answers. The addresses are "host:port" pairs, comma-separated, in the
 * system property {@value #HOSTS_PROPERTY}.
 */
public class HorseRaceNetworkStatus {
    public static final String HOSTS_PROPERTY = "updatelib.probe.hosts";
    private static final String DEFAULT_HOSTS = "www.baidu.com:80,www.qq.com:80,www.taobao.com:80";
    private static final int TIMEOUT_MILLIS = 3000;

    /**
     * Blocks until one probe connects (true), every probe has failed or the timeout has passed
     * (false). The probes run on worker threads, so this may be called on the UI thread.
     */
    public boolean horseRace() {
        String[] hosts = System.getProperty(HOSTS_PROPERTY, DEFAULT_HOSTS).split(",");
        // There is one slot per probe, so each probe's add always fits.
        final BlockingQueue<Boolean> answers = new ArrayBlockingQueue<>(hosts.length);
        for (final String host : hosts) {
            Thread probe = new Thread("horse-race " + host) {
                @Override
                public void run() {
                    answers.add(connects(host.trim()));
                }
            };
            // Daemon threads, so a probe still connecting after the answer doesn't keep the
            // process alive.
            probe.setDaemon(true);
            probe.start();
        }
        // One deadline covers all answers, so the whole wait is at most 3 s, not 3 s per host.
        // Once the time is used up, poll returns null at once.
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        try {
            for (int i = 0; i < hosts.length; i++) {
                Boolean answer = answers.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                if (answer == null) {
                    return false;
                }
                // A failed probe doesn't decide; the loop goes on to the other answers.
                if (answer) {
                    return true;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    private static boolean connects(String host) {
        // The last colon splits host from port. An entry without one, or with a bad port, fails
        // and counts as false.
        int colon = host.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host.substring(0, colon),
                    Integer.parseInt(host.substring(colon + 1))), TIMEOUT_MILLIS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

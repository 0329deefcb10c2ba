package com.fendatro.smartconnect.connection.speedtest;

import java.util.concurrent.TimeUnit;

class DataHelper {
    /**
     * Bytes × 8 / 1024 gives kilobits, and each further step divides by 1024. Example: 131072
     * bytes converts to 1024 kilobits, 1 megabit and 128 kilobytes.
     */
    private static final double BYTE_TO_KILOBIT = 0.0078125;
    private static final double KILOBIT_TO_MEGABIT = 0.0009765625;
    private static final double BYTE_TO_KILOBYTE = 0.0009765625;

    public static final int BYTE = 1024;
    public static final int MEGABYTE = 1048576;

    public static class DataRate {

        public double kilobits = 0;
        public double megabits = 0;
        public double bytes = 0;
        public double kilobyte = 0;

        public DataRate() {}
    }

    public static DataRate convert(double bytes) {
        DataRate dataRate = new DataRate();
        double kilobits = bytes * BYTE_TO_KILOBIT;
        double megabits = kilobits * KILOBIT_TO_MEGABIT;
        double kilobyte = bytes * BYTE_TO_KILOBYTE;

        dataRate.bytes = bytes;
        dataRate.kilobits = kilobits;
        dataRate.kilobyte = kilobyte;
        dataRate.megabits = megabits;

        return dataRate;
    }

    /**
     * Calculate rate
     *
     * @param byteSentOrReceived number of bytes transferred
     * @param elapsedTimeInNanos elapsed time in nanoseconds
     * @return Rate in bytes per second
     */
    public static double calculate(final long byteSentOrReceived, final long elapsedTimeInNanos) {
        double rate = byteSentOrReceived;
        // Elapsed time is kept as fractional seconds. With zero elapsed time, the byte count itself
        // is returned as the rate.
        final double elapsedTimeInSeconds = (double) elapsedTimeInNanos / TimeUnit.SECONDS.toNanos(1);

        // to avoid divide by zero
        if (elapsedTimeInSeconds > 0) {
            // Floating-point division. Example: 10000 bytes in 3.9 s becomes 10000 / 3.9 ≈ 2564.
            rate = (byteSentOrReceived / elapsedTimeInSeconds);
        }
        return rate;
    }
}

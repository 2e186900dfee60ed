/*
 * Formats the JVM's current heap use as text such as "12 Mb of 32 Mb used". Used memory is total
 * minus free of the heap allocated so far, not of the maximum heap size.
 */
package com.talredex;

public final class WilMemUtil {
    public static final String getMemStatusStr() {
        final StringBuilder sb = new StringBuilder();
        return getMemStatusStr(sb).toString();
    }

    public static final StringBuilder getMemStatusStr(final StringBuilder sb) {
        final Runtime rt = Runtime.getRuntime();
        final long total = rt.totalMemory();
        final long free = rt.freeMemory();
        final long used = total-free;
        bytes2str(sb, used);
        sb.append(" of ");
        bytes2str(sb, total);
        sb.append(" used");
        return sb;
    }

    /**
     * Divides by 1024 at each step, truncating, and stops at the first unit below 1024. For
     * example, 1536 bytes gives "1 Kb", and 3,500,000 bytes gives 3417 Kb, then "3 Mb".
     */
    public static final StringBuilder bytes2str(final StringBuilder sb, final long bytes) {
        if (bytes < 1024) return sb.append(bytes).append(" bytes");
        final long kb = bytes / 1024;
        if (kb < 1024) return sb.append(kb).append(" Kb");
        final long mb = kb / 1024;
        if (mb < 1024) return sb.append(mb).append(" Mb");
        return sb.append(mb / 1024).append(" Gb");
    }

    public static final String bytes2str(final long bytes) {
        final StringBuilder sb = new StringBuilder();
        bytes2str(sb, bytes);
        return sb.toString();
    }
}

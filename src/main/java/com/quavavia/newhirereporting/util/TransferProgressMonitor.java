/*
 * Keeps a running byte count and the highest whole percentage reached during a JSch SFTP transfer.
 * JSch calls init with the total size, then count after each chunk, then end.
 */
package com.quavavia.newhirereporting.util;

import com.jcraft.jsch.SftpProgressMonitor;

/**
 * Tracks the percentage of an SFTP transfer that has been done
 */
public class TransferProgressMonitor implements SftpProgressMonitor {

    private long totalBytes = 0L;
    private long transferredBytes = 0L;
    private long percentDone = 0L;

    @Override
    public void init(int op, String src, String dest, long max) {
        totalBytes = max;
    }

    @Override
    public boolean count(long amount) {
        transferredBytes += amount;
        // Integer division truncates, so 250 of 1000 bytes gives 25. A total of zero from init
        // makes this division throw.
        long percentNow = transferredBytes * 100 / totalBytes;
        if(percentNow > percentDone) {
            percentDone = percentNow;
        }
        // Returning true tells JSch to continue the transfer.
        return true;
    }

    @Override
    public void end() {

    }
}

/*
 * Generates 64-bit numeric ids that pack, from high to low bits, the milliseconds since snsEpoch,
 * a 15-bit worker id and a 7-bit per-millisecond sequence. The constructor derives the worker id
 * once from the fourth IPv4 part and a port. nextId then reads the clock, advances or resets the
 * sequence against lastTimestamp, and blocks in tilNextMillis when a millisecond is used up or the
 * clock lags. sequence and lastTimestamp are per-instance state, so both public methods are
 * synchronized on the instance; nextStringId returns the same value in hex.
 */
package com.x.platform.standalone.util.id;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.date.XDateUtil;
import com.x.platform.standalone.util.date.XTimeUtil;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class IdWorker {

    /**
     * 起始的时间戳
     */
    private final static long snsEpoch = 1099511627775l;

    /**
     * 当前毫秒内的序列
     */
    private long sequence = 0L;

    /**
     * workerId占用的位数
     */
    private final long workerIdBits = 15L;

    /**
     * 序列占用的位数
     */
    private final long sequenceBits = 7L;

    /**
     * workerId的偏移量
     */
    private final long workerIdShift = sequenceBits;
    /**
     * 时间戳的偏移量
     */
    private final long timestampLeftShift = sequenceBits + workerIdBits;

    /**
     * 序列掩码
     */
    private final long sequenceMask = 127L;
    /**
     * 上次生产id的时间戳
     */
    private long lastTimestamp = -1L;

    private Random random = new Random();

    private final long workerId;

    /**
     * ip needs at least four dot-separated parts, and the fourth must parse as a number; it takes
     * the worker bits above the 7 port bits.
     */
    public IdWorker(String ip, Integer port) {
        if(port == null){
            port = 0;
        }
        String[] ipArrays = ip.split("\\.");
        // Ports longer than two digits keep only their last two digits, so 8888 becomes 88 and 443
        // becomes 43, which fit the 7 port bits. A null port counts as 0.
        Integer portValue = String.valueOf(port).length() > 2 ? Integer.valueOf(String.valueOf(port).substring(String.valueOf(port).length() - 2)) : port;
        workerId = (Long.valueOf(ipArrays[3])<<sequenceBits) | Long.valueOf(portValue);
    }

    /**
     * 获取后台生成主键id
     */
    public synchronized String nextStringId() {
        return Long.toHexString(nextId());
    }

    public synchronized long nextId() {
        long timestamp = timeGen();
        if (lastTimestamp == timestamp) {
            // The mask keeps the sequence in 0..127, so the 129th call in one millisecond wraps it
            // to 0 and waits for a later millisecond instead of repeating an id.
            sequence = (sequence + 1) & sequenceMask;
            if (sequence == 0) {
                timestamp = tilNextMillis(lastTimestamp);
            }
        } else {
            // A new millisecond restarts the sequence, so the first id of each millisecond carries
            // sequence 0.
            sequence = 0L;
        }

        // If the clock went backwards, we wait until it passes lastTimestamp again, so no earlier
        // millisecond is reused.
        if (timestamp < lastTimestamp) {
        	timestamp = tilNextMillis(lastTimestamp);
        }

        lastTimestamp = timestamp;
        // The time offset lands above bit 21, workerId fills bits 7 to 21, and sequence fills bits
        // 0 to 6.
        return ((timestamp - snsEpoch) << timestampLeftShift) | (workerId<< workerIdShift) | sequence;
    }

    /**
     * Writes the low len bytes of value, most significant first; 0x0102 with len 2 gives {1, 2}.
     */
    private byte[] long2bytes(long value, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[len - i - 1] = (byte) ((value >> 8 * i) & 0xff);
        }
        return b;
    }

    /**
     * 循环阻塞直到下一个时间戳
     */
    private long tilNextMillis(final long lastTimestamp) {
        // Waits for the clock to pass lastTimestamp, pausing 0.1 ms between polls, and throws
        // ID_WORKER_IS_ABNORMAL after about 100 polls (10 ms) without progress.
        long timestamp = this.timeGen();
        int i = 0;
        while (timestamp <= lastTimestamp) {
            LockSupport.parkNanos(100000L);
            timestamp = this.timeGen();
            if (i == 99) {
                throw XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.ID_WORKER_IS_ABNORMAL).addAttribute("msg", "tilNextMillis over 100 times").build();
            }
            i++;
        }
        return timestamp;
    }

    /**
     * 获得系统当前毫秒数
     */
    private long timeGen() {
       return  XTimeUtil.currentTimeMillis();
    }
	/**
	 * Builds one id and splits it back into its fields to show the layout.
	 */
	public static void main(String[] args) throws Exception{
        System.out.println(TimeUnit.MILLISECONDS.toDays(snsEpoch)/365);
        long aaa = Long.parseLong("25907e02b1ffd800",16);
        System.out.println(aaa);
		IdWorker idWorker = new IdWorker("192.168.0.255",8888);

		long id = idWorker.nextId();
        System.out.println(id);
        System.out.println(Long.toHexString(id));
        System.out.println(id&255l);

        // Shifting by 7 and masking with 127 recovers the port bits, 88 for port 8888.
        System.out.println((id>>7)&127l );
        // Shifting by 14 and masking with 255 recovers the fourth address part, 255 here.
        System.out.println((id>>14)&255l);
        // Shifting by 22 leaves the time offset, and adding snsEpoch back restores the clock
        // value.
        System.out.println(XDateUtil.format(new Date(snsEpoch + (id>>22)),"yyyy-MM-dd HH:mm:ss"));
	}
}

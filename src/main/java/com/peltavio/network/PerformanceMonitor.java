/*
 * Collects timing statistics for named API calls in a process-wide singleton. A caller takes the
 * start time from startApiCall and must pass it back, with the same name, to endApiCall.
 * endApiCall adds the elapsed milliseconds to two global atomic totals and to a per-name
 * ApiCallStats entry in a concurrent map, then logs the duration. OverallStats is a plain holder
 * for a total count, a total time and an average.
 */
package com.peltavio.network;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PerformanceMonitor {
    private static final String TAG = "PerformanceMonitor";
    private static PerformanceMonitor instance;
    
    private final ConcurrentHashMap<String, ApiCallStats> apiStats = new ConcurrentHashMap<>();
    private final AtomicLong totalApiCalls = new AtomicLong(0);
    private final AtomicLong totalApiTime = new AtomicLong(0);
    
    public static class ApiCallStats {
        private long callCount = 0;
        private long totalTime = 0;
        private long maxTime = 0;
        private long minTime = Long.MAX_VALUE;
        
        public void addCall(long duration) {
            callCount++;
            totalTime += duration;
            maxTime = Math.max(maxTime, duration);
            minTime = Math.min(minTime, duration);
        }
        
        public long getCallCount() { return callCount; }
        public long getTotalTime() { return totalTime; }
        public long getMaxTime() { return maxTime; }
        /**
         * Long.MAX_VALUE marks that no calls have been recorded and is reported as 0. The average
         * of 3 calls totalling 900 ms is 300.0, and it is 0 with no calls.
         */
        public long getMinTime() { return minTime == Long.MAX_VALUE ? 0 : minTime; }
        public double getAverageTime() { return callCount > 0 ? (double) totalTime / callCount : 0; }
    }
    
    private PerformanceMonitor() { }
    
    public static synchronized PerformanceMonitor getInstance() {
        if (instance == null) {
            instance = new PerformanceMonitor();
        }
        return instance;
    }
    
    public long startApiCall(String apiName) {
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "Starting API call: " + apiName);
        return startTime;
    }
    
    public void endApiCall(String apiName, long startTime) {
        long duration = System.currentTimeMillis() - startTime;
        
        totalApiCalls.incrementAndGet();
        totalApiTime.addAndGet(duration);
        
        // compute creates the entry on a name's first call and updates the plain long counters
        // under the map's per-key atomicity, so concurrent ends for one name are not lost.
        apiStats.compute(apiName, (key, stats) -> {
            if (stats == null) {
                stats = new ApiCallStats();
            }
            stats.addCall(duration);
            return stats;
        });
        
        // Log performance metrics
        if (duration > 3000) {
            Log.w(TAG, String.format("Slow API call: %s took %dms", apiName, duration));
        } else {
            Log.d(TAG, String.format("API call completed: %s took %dms", apiName, duration));
        }
    }
    
    public static class OverallStats {
        public final long totalCalls;
        public final long totalTime;
        public final double averageTime;
        
        public OverallStats(long totalCalls, long totalTime, double averageTime) {
            this.totalCalls = totalCalls;
            this.totalTime = totalTime;
            this.averageTime = averageTime;
        }
    }
}
